package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gaib.driving.R;

import kc.l_2;
import lc.k_2;
import zb.r_2;

/**
 * Update dialog showing version, size and date. It cannot be closed by touching outside it.
 */
public final class VersionUpdateDialog extends Dialog {
    public l_2<? super View, r_2> onItemClick;
    private String versionNumber = "";
    private String size = "";
    private String date = "";
    private Context context;

    public VersionUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        k_2.e(context, "context");
        this.context = context;
        initViews();
    }

    /**
     * setContentView has to run before any findViewById, and the setters rely on it having run in
     * the constructor.
     */
    private final void initViews() {
        setContentView(R.layout.dialog_update_version);
        final VersionUpdateDialog versionDialog = this;
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(com.solrino.recorder.R.id.tvUpdate)).setOnClickListener(view -> {
            // Set onItemClick before the dialog is shown, because tapping update always hands the
            // view to it.
            l_2<View, r_2> event = versionDialog.getOnItemClick();
            event.a(view);
        });
        ((TextView) findViewById(com.solrino.recorder.R.id.tvMiss)).setOnClickListener(view -> {
            versionDialog.dismiss();
        });
    }

    public final l_2<View, r_2> getOnItemClick() {
        l_2<? super View, r_2> listener = this.onItemClick;
        if (listener != null) {
            return (l_2<View, r_2>) listener;
        }
        k_2.q("onItemClick");
        return null;
    }

    /**
     * Each setter stores the value and updates its label right away, adding a fixed prefix.
     */
    public final void setDate(String str) {
        k_2.e(str, "date");
        this.date = str;
        ((TextView) findViewById(com.solrino.recorder.R.id.tvDate)).setText(k_2.k("发布时间：", this.date));
    }

    public final void setVersionNumber(String str) {
        k_2.e(str, "num");
        this.versionNumber = str;
        ((TextView) findViewById(com.solrino.recorder.R.id.tvVersionNumber)).setText(k_2.k("应用版本：", this.versionNumber));
    }

    public final void setSize(String str) {
        k_2.e(str, "size");
        this.size = str;
        ((TextView) findViewById(com.solrino.recorder.R.id.tvSize)).setText(k_2.k("应用大小：", this.size));
    }

    public final void setOnItemClick(l_2<? super View, r_2> onItemClick) {
        k_2.e(onItemClick, "<set-?>");
        this.onItemClick = onItemClick;
    }
}
