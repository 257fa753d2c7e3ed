/*
 * Shows a download progress dialog on top of BaseDialog's default style, with the layout and
 * cancel handling set up in the constructor. setProgress moves the bar, animating it on API 24 and
 * later, and shows the bar's resulting value as a percentage. The cancel button either notifies
 * the registered listener or, without one, just dismisses the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gaib.driving.R;

import java.text.MessageFormat;

@SuppressLint("InflateParams")
public class DownloadDialog extends BaseDialog implements View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView progressText;

    public DownloadDialog(FragmentActivity activity) {
        super(activity);
        this.contentView = LayoutInflater.from(host).inflate(R.layout.dialog_download, null, false);
        progressText = contentView.findViewById(R.id.progress);
        progressBar = contentView.findViewById(R.id.progressBar);
        View cancelButton = contentView.findViewById(R.id.cancelButton);
        contentView.findViewById(R.id.cancelButton).setOnClickListener(this);
    }

    private DownloadDialog.OnCancelListener cancelListener;

    public DownloadDialog setOnCancelListener(final DownloadDialog.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public DownloadDialog setProgress(int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The animated overload exists only from API 24 (N). Older devices jump straight to
            // the value.
            progressBar.setProgress(value, true);
        } else {
            progressBar.setProgress(value);
        }
        // The text is read back from the bar, so it shows the bar's clamped value. For example,
        // 150 with a max of 100 displays "100%".
        progressText.setText(MessageFormat.format("{0}%", progressBar.getProgress()));
        return this;
    }

    public interface OnCancelListener {
        void onCancel(DownloadDialog dialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // When a listener is set, the dialog is not dismissed here. The listener receives the
        // dialog and must close it itself.
        if (id == R.id.cancelButton) {
            if (this.cancelListener != null) {
                this.cancelListener.onCancel(this);
            } else {
                this.dismissDialog();
            }
        }
    }
}
