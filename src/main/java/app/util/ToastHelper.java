package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import driving.recorder.ui.App;

import lc.k_2;

public final class ToastHelper {
    public static final Presenter Companion;
    private static final Handler handler;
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

    static {
        Companion = new Presenter(null);
        handler = new Handler(Looper.getMainLooper());
    }

    public static final class Presenter {
        // Fills in gravity 80, y offset 128 and duration 0 for the arguments whose mask bits are set.
        public static void showToastDelayedDefault(final Presenter presenter, final String s, final int gravity, final int yOffset, final int duration, final int mask, final Object unused) {
            presenter.showToastDelayed(s, (mask & 2) != 0 ? 80 : gravity, (mask & 4) != 0 ? 128 : yOffset, (mask & 8) != 0 ? 0 : duration);
        }

        private static final void showToast(final String s, final int duration, final int gravity, final int yOffset) {
            if (ToastHelper.getToast() != null) {
                final Toast current = ToastHelper.getToast();
                k_2.c(current);
                current.cancel();
            }
            ToastHelper.setToast(Toast.makeText(App.Companion.getContext(), (CharSequence)s, duration));
            final Toast created = ToastHelper.getToast();
            k_2.c(created);
            created.setGravity(gravity, 0, yOffset);
            final Toast shown = ToastHelper.getToast();
            k_2.c(shown);
            shown.show();
        }

        public final void showToastDelayed(final String s, final int gravity, final int yOffset, final int duration) {
            if (TextUtils.isEmpty((CharSequence)s)) {
                return;
            }
            ToastHelper.getHandler().post(() -> showToast(s, duration, gravity, yOffset));
        }

        private Presenter() {
        }

        public Presenter(final lc.g_2 marker) {
            this();
        }
    }
}
