/*
 * Shows a bottom-sheet list whose rows are labelled by position: the first two rows have fixed
 * front and rear camera video names, and later rows are numbered videos. setItems installs a new
 * adapter over the given strings and forces the list to wrap its content. A row click passes the
 * dialog, the position and that position's string to the listener, then refreshes every row. The
 * cancel view dismisses the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.gaib.driving.R;

import java.util.List;

public class TextListDialog extends BaseDialog {

    /**
     * Read by the adapter at click time, so it can be set before or after setItems.
     */
    private OnItemClickListener2 listener;
    private RecyclerView recyclerView;

    public TextListDialog(FragmentActivity activity) {
        super(activity, R.style.Bottom_Sheet_Dialog);
        initView();
    }

    private void initView() {
        this.contentView = LayoutInflater.from(host).inflate(R.layout.dialog_text, null, false);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        contentView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View view) {
        dismissDialog();
    }


    private void setupList(List<String> list) {
        recyclerView.setAdapter(new TextAdapter(list));
        // 1 is the vertical orientation. Each setItems call adds another divider decoration, so
        // calling it twice draws dividers twice.
        recyclerView.addItemDecoration(new DividerItemDecoration(this.host, 1));
        // 0 is an UNSPECIFIED measure spec. The cast below requires the RecyclerView's parent to
        // be a LinearLayout, otherwise it throws ClassCastException.
        recyclerView.measure(0, 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerView.setLayoutParams(params);
    }

    public TextListDialog setItems(List<String> list) {
        setupList(list);
        return this;
    }

    public TextListDialog setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
        return this;
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(com.android.mvvm.R.id.text);
        }
    }

    class TextAdapter extends RecyclerView.Adapter<TextViewHolder> {
        private final List<String> items;

        public TextAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the inflater BaseDialog created from the activity.
            return new TextViewHolder(inflater.inflate(R.layout.item_picker_text, parent, false));
        }

        /**
         * Every row is rebound after each click, whether or not a listener is set.
         */
        private void onItemClick(int position, View v) {
            if (listener != null) {
                listener.onItemClick(TextListDialog.this, position, items.get(position));
            }
            this.notifyDataSetChanged();
        }

        @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            // The lambda captures the position at bind time, and items.get(position) later reads
            // the string at that index.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
            String name = "";
            // Labels come only from the position; the item strings are never shown. For example,
            // index 0 gets the front camera label, index 1 the rear camera label, and index 2
            // becomes "视频3".
            switch (position) {
                case 0: {
                    name = "前置摄像头视频";
                }
                break;
                case 1: {
                    name = "后置摄像头视频";
                }
                break;
                default:
                    name = "视频" + (position + 1);
                    break;
            }
            holder.textView.setText(name);
        }

        @Override
        public int getItemCount() {
            // A null list produces an empty list instead of a crash.
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }

    /**
     * The dialog is passed in so the listener can dismiss it after a choice.
     */
    public interface OnItemClickListener2 {
        public void onItemClick(TextListDialog dialog, int position, String item);
    }
}
