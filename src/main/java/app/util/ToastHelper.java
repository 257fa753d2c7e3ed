package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import driving.recorder.ui.App;

import kotlin.jvm.internal.Intrinsics;

public final class ToastHelper {
    public static final Presenter Companion;
    public static final Presenter instance;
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

    public static void showToast(final String s) {
        Companion.showToast(s);
    }

    static {
        Companion = new Presenter(null);
        instance = Companion;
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
                Intrinsics.checkNotNull(current);
                current.cancel();
            }
            ToastHelper.setToast(Toast.makeText(App.Companion.getContext(), (CharSequence)s, duration));
            final Toast created = ToastHelper.getToast();
            Intrinsics.checkNotNull(created);
            created.setGravity(gravity, 0, yOffset);
            final Toast shown = ToastHelper.getToast();
            Intrinsics.checkNotNull(shown);
            shown.show();
        }

        public final void showToastDelayed(final String s, final int gravity, final int yOffset, final int duration) {
            if (TextUtils.isEmpty((CharSequence)s)) {
                return;
            }
            ToastHelper.getHandler().post(() -> showToast(s, duration, gravity, yOffset));
        }

        public final void showToast(final String s) {
            showToastDelayedDefault(this, s, 0, 0, 0, 14, null);
        }

        public static void show(final Presenter presenter, final String s, final int gravity, final int yOffset, final int duration, final int mask, final Object unused) {
            showToastDelayedDefault(presenter, s, gravity, yOffset, duration, mask, unused);
        }

        public static void show$default(final Presenter presenter, final String s, final int gravity, final int yOffset, final int duration, final int mask, final Object unused) {
            showToastDelayedDefault(presenter, s, gravity, yOffset, duration, mask, unused);
        }

        public static void showToast(final Presenter presenter, final String s, final int gravity, final int yOffset, final int duration, final int mask, final Object unused) {
            showToastDelayedDefault(presenter, s, gravity, yOffset, duration, mask, unused);
        }

        public static void showToast$default(final Presenter presenter, final String s, final int gravity, final int yOffset, final int duration, final int mask, final Object unused) {
            showToastDelayedDefault(presenter, s, gravity, yOffset, duration, mask, unused);
        }

        public static void showToastWithDefaults(final Presenter presenter, final String s, final int gravity, final int yOffset, final int duration, final int mask, final Object unused) {
            showToastDelayedDefault(presenter, s, gravity, yOffset, duration, mask, unused);
        }

        private Presenter() {
        }

        public Presenter(final kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
