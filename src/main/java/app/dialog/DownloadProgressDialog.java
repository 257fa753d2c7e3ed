/*
 * Shows a standalone download progress dialog that neither back nor an outside touch can cancel.
 * setProgress updates the bar and its label. A value of 100 switches the label to a completion
 * message and schedules dismissal two seconds later on a main-thread Handler. The dismiss listener
 * clears anything still pending on that handler, and show attaches the content view each time it
 * is called.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gaib.driving.R;

public class DownloadProgressDialog {
    private Activity activity = null;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread. setProgress touches
     * views directly, so its callers must already be on that thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    private Dialog dialog;
    private LayoutInflater inflater;
    private ProgressBar progressBar;
    private TextView progressText;

    public DownloadProgressDialog(Activity activity) {
        this(activity, R.style.LoadingDialogStyle);
    }
    public DownloadProgressDialog(Activity activity, int styleResId) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        initDialog(styleResId);
    }

    @SuppressLint("InflateParams")
    private void initDialog(int styleId) {
        this.contentView = this.inflater.inflate(R.layout.item_download_file, null);
        this.dialog = new Dialog(this.activity, styleId);
        this.progressBar = contentView.findViewById(R.id.progress);
        this.progressText = contentView.findViewById(R.id.tv_progress);

        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);

        this.dialog.setOnDismissListener(this::onDismiss);
    }

    private void onDismiss(DialogInterface dialogInterface) {
        // A null token removes every pending callback. A dismiss queued at 100% therefore cannot
        // fire after the dialog has already been closed another way.
        handler.removeCallbacksAndMessages(null);
    }

    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int value) {
        // At exactly 100 only the label changes and the bar keeps its previous value. Each such
        // call queues another dismiss, but dismissDialog's isShowing check makes the later ones do
        // nothing.
        if (value == 100) {
            progressText.setText("已完成");
            handler.postDelayed(this::dismissDialog, 2000);
            return;
        }
        progressBar.setProgress(value);
        // For example, 42 gives the label text made of the prefix plus "42%".
        progressText.setText("已下载：" + value + "%");
    }


    public void show() {
        try {
            this.dialog.setContentView(this.contentView);
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
