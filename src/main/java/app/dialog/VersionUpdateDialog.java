/*
 * Shows an update prompt with version, size and date labels and two actions. The update text calls
 * whatever click handler was stored, and the other text dismisses the dialog. The layout and
 * listeners are set up in the constructor, so the label setters can be called any time after the
 * dialog is created. A handler must be set before the update text is tapped, because reading an
 * unset handler throws.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gaib.driving.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class VersionUpdateDialog extends Dialog {
    /**
     * Stays null until setOnItemClick is called; getOnItemClick throws while it is null.
     */
    public Function1<? super View, Unit> onItemClick;
    /**
     * Each label value starts as an empty string and is replaced, not appended to, by its setter.
     */
    private String versionNumber = "";
    private String size = "";
    private String date = "";
    private Context context;

    public VersionUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        initViews();
    }

    private final void initViews() {
        setContentView(R.layout.dialog_update_version);
        final VersionUpdateDialog versionDialog = this;
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(com.solrino.recorder.R.id.tvUpdate)).setOnClickListener(view -> {
            Function1<View, Unit> event = versionDialog.getOnItemClick();
            event.invoke(view);
        });
        ((TextView) findViewById(com.solrino.recorder.R.id.tvMiss)).setOnClickListener(view -> {
            versionDialog.dismiss();
        });
    }

    public final Function1<View, Unit> getOnItemClick() {
        Function1<? super View, Unit> listener = this.onItemClick;
        if (listener != null) {
            return (Function1<View, Unit>) listener;
        }
        // This call throws, so the null return after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("onItemClick");
        return null;
    }

    public final void setDate(String str) {
        Intrinsics.checkNotNullParameter(str, "date");
        // Each setter stores its value and immediately writes it into its TextView after a fixed
        // label prefix.
        this.date = str;
        ((TextView) findViewById(com.solrino.recorder.R.id.tvDate)).setText(Intrinsics.stringPlus("发布时间：", this.date));
    }

    public final void setVersionNumber(String str) {
        Intrinsics.checkNotNullParameter(str, "num");
        this.versionNumber = str;
        ((TextView) findViewById(com.solrino.recorder.R.id.tvVersionNumber)).setText(Intrinsics.stringPlus("应用版本：", this.versionNumber));
    }

    public final void setSize(String str) {
        Intrinsics.checkNotNullParameter(str, "size");
        this.size = str;
        ((TextView) findViewById(com.solrino.recorder.R.id.tvSize)).setText(Intrinsics.stringPlus("应用大小：", this.size));
    }

    public final void setOnItemClick(Function1<? super View, Unit> onItemClick) {
        Intrinsics.checkNotNullParameter(onItemClick, "<set-?>");
        this.onItemClick = onItemClick;
    }
}
