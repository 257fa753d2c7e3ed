package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.android.model.ResponseInfo;
import com.android.model.device.LoginModel;
import com.android.mvvm.net.ApiClientKt;

import app.dialog.VersionUpdateDialog;
import app.util.UserPrefs;
import server.BackendServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: the backend stand-in on a free port, a signed-in user, and waiting on the main looper. */
public final class Stands {
    private Stands() {
    }

    public static int backend() throws Exception {
        // Port 0 lets the system pick a free port, so separate test runs do not collide.
        int port = BackendServer.start(0);
        ApiClientKt.setBaseUrl("http://127.0.0.1:" + port + "/");
        return port;
    }

    /** Seeds an account and signs it in through the real login call, keeping the token as the app does. */
    public static LoginModel signIn(String phone, String password) {
        BackendServer.seedAccount(phone, password, "Tester");
        ResponseInfo<LoginModel> response = ApiClientKt.getApiService(RuntimeEnvironment.getApplication())
                .loginPwd(phone, password).blockingFirst();
        UserPrefs.Companion.obtain(RuntimeEnvironment.getApplication()).saveLoginModel(response.getData());
        return response.getData();
    }

    /** Presses the bar at a quarter, drags the thumb to three quarters and holds it there; returns the dragged progress. */
    public static int dragAndHold(SeekBar bar, long holdMillis) {
        // Both events share one timestamp, so no time passes between press and drag.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f, 0));
        // Read before the hold, so the value is the dragged progress, not what delayed work leaves
        // afterwards.
        int dragged = bar.getProgress();
        // Advances the looper clock by the hold, so delayed callbacks that would fire during a
        // real hold run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        return dragged;
    }

    public static void waitFor(BooleanSupplier condition) {
        // 10 s of real time. On timeout it returns without failing, and the caller's assert
        // reports the problem.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle, so work posted by whatever made the condition true has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitFor, but the main looper's clock moves on too, so delayed work (animations) runs. */
    public static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check moves the looper clock 50 ms, so animations finish while the real-time
            // deadline from waitFor still applies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Starts a refresh or load-more that is to fail unanswered; waits for the app's timeout toast and the spinner to end. */
    public static void failsWithTheTimeoutToast(SmartRefreshLayout refresh, Runnable start) {
        // Clears earlier toasts so only this load's toast can end the wait.
        ShadowToast.reset();
        start.run();
        settle(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()) && refresh.getState() == RefreshState.None);
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
        assertEquals(RefreshState.None, refresh.getState());
    }

    /**
     * Waits for the update dialog, stops the backend (round 1) or starts it again on the port (later rounds),
     * and taps download: the round's toast says the download failed, the dialog closes and the screen may sleep.
     */
    public static void failsToDownloadTheUpdate(Activity activity, int round, int port) throws IOException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        // Round 1 stops the backend. Later rounds start it again on the same port.
        if (round == 1) BackendServer.stop(); else BackendServer.start(port);
        ShadowDialog.getLatestDialog().findViewById(com.solrino.recorder.R.id.tvUpdate).performClick();
        // Each round adds exactly one toast, so toasts must not be reset between rounds.
        waitFor(() -> ShadowToast.shownToastCount() == round);
        assertEquals("下载apk出错", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * A server on the port that takes each connection and closes it unanswered: requests fail with an I/O error.
     * Closing it waits until its thread has let go of the port, so the backend can take the port again.
     */
    public static AutoCloseable dropping(int port) throws IOException {
        // Loopback only, with a backlog of 50. Each connection is accepted and closed without any
        // bytes sent.
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                while (true) server.accept().close();
            } catch (IOException closed) {
                // the test closed the server
            }
        });
        // A daemon thread, so it cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return () -> {
            server.close();
            // Returns only after the accept loop has ended, so the port is free when close
            // returns.
            thread.join();
        };
    }
}
