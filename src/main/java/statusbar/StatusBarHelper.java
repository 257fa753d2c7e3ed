/*
 * Static helpers that change an activity window's status bar. Each colour or transparency setter
 * is paired with applyLightMode, which ORs the light-status-bar flag into the decor view's current
 * flags so that earlier flags survive. enterFullScreen and exitFullScreen toggle the window's
 * FLAG_FULLSCREEN, and exitFullScreen then reapplies a colour and the light mode.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar looks of the screens: a colour, transparent over the content, dark icons, or hidden.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        applyLightMode(activity);
    }

    public static void setup(Activity activity) {
        applyLightMode(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTransparent(activity);
        applyLightMode(activity);
    }

    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The layout flags let content extend under the status bar while keeping insets stable.
        // They are ORed onto the existing flags rather than replacing them.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private static void applyLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The light flag makes the status bar icons dark. No method here clears it again.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity, int colorRes) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatusBarColor(activity, colorRes);
    }
}
