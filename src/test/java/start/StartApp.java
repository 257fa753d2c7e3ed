/*
 * Starts a local backend HTTP server and a dashcam server, points the app at them, then launches
 * the app's launcher activity under Robolectric and prints the text its first screen shows. The
 * backend and dashcam addresses are set before the activity is built, so the screen's first work
 * already sees them. The screen is printed by a depth-first walk of the view tree, and both
 * servers are stopped at the end.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mvvm.net.ApiClientKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;

import dashcam.DashcamServer;
import server.BackendServer;

/** `mvn -q test -Dtest=StartApp`: the stand-ins, then the app's launcher activity; prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        int port;
        try {
            // Port 8080 is tried first; if that start throws IOException, port 0 asks for any free
            // port, as Stands.backend does.
            port = BackendServer.start(8080);
        } catch (IOException busy) {
            port = BackendServer.start(0);
        }
        // The trailing slash makes the base a directory, so request paths resolve under it.
        ApiClientKt.setBaseUrl("http://127.0.0.1:" + port + "/");
        DashcamServer cam = new DashcamServer(Files.createTempDirectory("dashcam"));
        cam.start(0, 0, 0, 0, 0);
        // The dashcam host and its three ports are published as system properties, using the ports
        // the server actually bound.
        System.setProperty("dashcam.host", "127.0.0.1");
        System.setProperty("dashcam.tcpPort", String.valueOf(cam.tcpPort()));
        System.setProperty("dashcam.ftpPort", String.valueOf(cam.ftpPort()));
        System.setProperty("dashcam.httpPort", String.valueOf(cam.httpPort()));
        System.out.println("backend http://127.0.0.1:" + port + "/, dashcam 127.0.0.1 tcp " + cam.tcpPort()
                + " ftp " + cam.ftpPort() + " http " + cam.httpPort());

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the launcher activity; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();
        // Runs work the activity posted to the main looper during setup, so the printed screen
        // includes it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("app " + app.getClass().getName() + ", first screen " + first.getName() + ":");
        print(activity.getWindow().getDecorView());
        cam.stop();
        BackendServer.stop();
    }

    private static void print(View view) {
        // Invisible and gone views are skipped along with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint; if both are empty, nothing is printed for the
            // view.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        } else if (view instanceof ViewGroup) {
            // Only ViewGroups are descended into; a TextView's children, if any, are not visited.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
