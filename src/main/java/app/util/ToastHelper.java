/*
 * Shows toasts on the main thread through a handler bound to the main looper, so callers can use
 * it from any thread. A single static Toast is shared: each new toast cancels the one before it,
 * so at most one from here is visible.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import driving.recorder.ui.App;

import kotlin.jvm.internal.Intrinsics;

public final class ToastHelper {
    public static final Presenter Companion;
    private static final Handler handler;
    /**
     * Read and replaced only inside the posted runnable, so every access happens on the main
     * thread.
     */
    private static Toast toast;

    public static final Handler getHandler() {
        return ToastHelper.handler;
    }

    public static final Toast getToast() {
        return ToastHelper.toast;
    }

    public static final void setToast(final Toast toast) {
        ToastHelper.toast = toast;
    }

    public static void showToast(final String text) {
        Companion.showToast(text);
    }

    static {
        Companion = new Presenter();
        handler = new Handler(Looper.getMainLooper());
    }

    public static final class Presenter {
        /**
         * Cancelling the old toast first means rapid calls replace the message instead of queueing
         * behind it.
         */
        private static final void showToast(final String text, final int duration, final int gravity, final int yOffset) {
            if (ToastHelper.getToast() != null) {
                final Toast current = ToastHelper.getToast();
                Intrinsics.checkNotNull(current);
                current.cancel();
            }
            ToastHelper.setToast(Toast.makeText(App.Companion.requireContext(), text, duration));
            final Toast created = ToastHelper.getToast();
            Intrinsics.checkNotNull(created);
            created.setGravity(gravity, 0, yOffset);
            final Toast shown = ToastHelper.getToast();
            Intrinsics.checkNotNull(shown);
            shown.show();
        }

        /**
         * Posts with no delay; the toast appears on the main thread's next pass, even when called
         * there. Null or empty text is dropped before posting.
         */
        public final void showToastDelayed(final String text, final int gravity, final int yOffset, final int duration) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            ToastHelper.getHandler().post(() -> showToast(text, duration, gravity, yOffset));
        }

        // Shown at the bottom, 128 px up, for the short duration.
        public final void showToast(final String text) {
            showToastDelayed(text, Gravity.BOTTOM, 128, Toast.LENGTH_SHORT);
        }

        private Presenter() {
        }
    }
}
