/*
 * Shows a loading dialog with a Lottie animation that the back key can cancel but a touch outside
 * cannot, unless setCancelable changes that. The layout is inflated once in the constructor and
 * attached on every show. The dismiss listener stops the animation, so it does not keep running
 * once the dialog is gone.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.gaib.driving.R;

public class LoadingDialog {
    private Activity activity = null;
    private View contentView;
    private Dialog dialog;
    private LayoutInflater inflater;
    private LottieAnimationView loadingAnimation;

    public LoadingDialog(Activity activity) {
        this(activity, R.style.LoadingDialogStyle);
    }
    public LoadingDialog(Activity activity, int styleResId) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        initDialog(styleResId);
    }

    private void initDialog(int styleId) {

        this.contentView = this.inflater.inflate(R.layout.item_loading, null);
        this.dialog = new Dialog(this.activity, styleId);
        this.loadingAnimation = (LottieAnimationView)this.contentView.findViewById(R.id.loading);

        // Back cancels by default while outside touches are ignored. setCancelable can later turn
        // off back cancelling too.
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnDismissListener(this::onDismiss);
    }

    private void onDismiss(DialogInterface dialogInterface) {
        // Runs for both dismiss and cancel, because a cancelled Dialog is also dismissed. It stops
        // Lottie playback and clears any view animation.
        this.loadingAnimation.cancelAnimation();
        this.loadingAnimation.clearAnimation();
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public LoadingDialog setCancelable(boolean z) {
        if (this.dialog != null) {
            this.dialog.setCancelable(z);
        }
        return this;
    }

    public void show() {
        try {
            // Any exception from showing, for example on a finished activity, is printed and the
            // call simply returns.
            this.dialog.setContentView(this.contentView);
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
