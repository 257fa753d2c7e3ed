/*
 * Wraps an Android Dialog created for the host activity with a style resource, so that subclasses
 * only have to build a content view. Subclasses put their layout in contentView, and show() or
 * showWithGravity() attaches it just before the dialog appears, then resizes the window. The
 * setters return this, so calls can be chained. Any exception thrown while showing is printed and
 * swallowed, and the same instance is still returned.
 */
package app.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.gaib.driving.R;

public class BaseDialog {
    protected FragmentActivity host;
    protected Dialog dialog;
    protected LayoutInflater inflater;
    /**
     * Stays null unless a subclass assigns it. In that case both show methods leave whatever
     * content the dialog already has.
     */
    protected View contentView;

    public BaseDialog(FragmentActivity activity) {
        this(activity, R.style.AlertDialogStyle);
    }

    /**
     * The inflater comes from the activity, so subclasses inflate their layouts with the
     * activity's theme.
     */
    public BaseDialog(FragmentActivity activity, int styleResId) {
        this.host = activity;
        this.inflater = LayoutInflater.from(activity);
        this.dialog = new Dialog(this.host, styleResId);
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * Unlike dismissDialog and setCancelable, this does not null-check dialog. It relies on the
     * constructor having created one.
     */
    public boolean isDialogShowing() {
        return this.dialog.isShowing();
    }

    public BaseDialog setCancelable(boolean z) {
        if (this.dialog != null) {
            this.dialog.setCancelable(z);
        }
        return this;
    }

    public BaseDialog show() {
        try {
            if (this.contentView != null) {
                this.dialog.setContentView(this.contentView);
            }
            // The window attributes are read and changed only after show(), so the sizing below
            // applies to the visible window.
            this.dialog.show();
            Window window = this.dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = Gravity.CENTER;
                // Width is 80% of the screen width, truncated to an int. For example, a 1080 px
                // wide display gives (int) 864.0 = 864 px.
                attributes.width = (int) (this.host.getResources().getDisplayMetrics().widthPixels * 0.8);
                // The height follows the content, so short layouts produce a short centred box.
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseDialog showWithGravity(int gravity) {
        try {
            if (this.contentView != null) {
                this.dialog.setContentView(this.contentView);
            }
            this.dialog.show();
            Window window = this.dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = gravity;
                // Multiplying by 1.0 gives the full screen width, so 1080 px stays 1080. The
                // height is not touched here, so it keeps whatever the window attributes already
                // hold.
                attributes.width = (int) (this.host.getResources().getDisplayMetrics().widthPixels * 1.0);
                window.setAttributes(attributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
