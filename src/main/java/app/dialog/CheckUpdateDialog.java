/*
 * Shows a non-dismissable-by-outside-touch dialog that reports an update check. It switches
 * between a loading animation with a "checking for updates" message and a static image with an
 * "already the latest version" message. The layout is set in the constructor, so setLatest can
 * find its views at any time after construction, even before show().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gaib.driving.R;

public final class CheckUpdateDialog extends Dialog {
    /**
     * The initial true is only stored. The views keep their layout defaults until setLatest is
     * called.
     */
    private boolean latest = true;
    private Context context;

    public CheckUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setupView();
    }

    private void setupView() {
        setContentView(R.layout.dialog_check_update);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The same three views are toggled in both branches, so calling this repeatedly just flips
     * between the two states. It returns this for chaining.
     */
    public final CheckUpdateDialog setLatest(boolean isLatest) {
        this.latest = isLatest;
        if (isLatest) {
            ((LottieAnimationView) findViewById(com.solrino.recorder.R.id.loading)).setVisibility(View.GONE);
            ((ImageView) findViewById(com.solrino.recorder.R.id.image)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(com.solrino.recorder.R.id.tv)).setText("您的软件版本已经是最新");
        } else {
            ((LottieAnimationView) findViewById(com.solrino.recorder.R.id.loading)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(com.solrino.recorder.R.id.image)).setVisibility(View.GONE);
            ((TextView) findViewById(com.solrino.recorder.R.id.tv)).setText("正在检查更新…");
        }

        return this;
    }
}
