/*
 * Bottom-sheet dialog that shows a file's name, extension, size and date from its arguments
 * bundle. onCreateDialog inflates the layout, binds the four detail views and the close button,
 * then fills the views. show fills them again after the fragment is shown.
 */
package app.device.file;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.gaib.driving.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import driving.recorder.ui.view.TitleDetailView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FileInfoDialog extends BottomSheetDialogFragment {

    public static final Companion Companion = new Companion(null);
    private TitleDetailView nameView;
    private TitleDetailView typeView;
    private TitleDetailView sizeView;
    private TitleDetailView dateView;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Stores the detail views in fields and wires the close icon to dismiss; fillDetails relies on
     * these fields being set.
     */
    private void bindViews(View rootView) {
        this.nameView = rootView.findViewById(com.solrino.recorder.R.id.view_name);
        this.typeView = rootView.findViewById(com.solrino.recorder.R.id.view_type);
        this.sizeView = rootView.findViewById(com.solrino.recorder.R.id.view_size);
        this.dateView = rootView.findViewById(com.solrino.recorder.R.id.view_date);

        ((ImageView) rootView.findViewById(com.solrino.recorder.R.id.img_close)).setOnClickListener((v) -> dismiss());

        fillDetails();
    }

    /**
     * Name, size and date each default to an empty string when their key is missing and become
     * null when there are no arguments at all.
     */
    private void fillDetails() {
        Bundle arguments = getArguments();
        String name = arguments == null ? null : arguments.getString("name", "");

        if (nameView != null) {
            nameView.setDetails(name);
        }

        if (typeView != null) {
            // The type is the last piece after splitting on dots: "clip.mp4" splits to ["clip",
            // "mp4"] and shows "mp4". A name without a dot shows the whole name, and "" shows ""
            // because the split returns one empty item.
            List<String> items = name == null ? null : kotlin.text.StringsKt.split(name, new String[]{"."}, false, 0);
            typeView.setDetails(items == null ? null : (String) kotlin.collections.CollectionsKt.last(items));
        }
        if (sizeView != null) {
            sizeView.setDetails(arguments == null ? null : arguments.getString("size", ""));
        }
        if (dateView != null) {
            dateView.setDetails(arguments == null ? null : arguments.getString("date", ""));
        }
    }

    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Inflated without a parent because the dialog, not a container, holds this view.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_file_info, null);
        dialog.setContentView(view);
        bindViews(view);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Views bound by an earlier onCreateDialog get the current arguments; before the first
        // binding the null checks skip every view.
        super.show(manager, tag);
        fillDetails();
    }

    public static final class Companion {

        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
