/*
 * Binds messages to rows that show the title, creation time, HTML-rendered body, an unread bubble
 * and a checkbox that appears only in selection mode. Checked state lives in checkedStates, keyed
 * by adapter position. setSelectAll writes one value to every current position, and
 * onBindViewHolder gives any position it has not seen the value of allChecked. Outside selection
 * mode a row click goes straight to the item listener. Inside it, the row first flips its checkbox
 * and records the result, then calls the same listener. setEditMode and setSelectAll only change
 * fields, so rows show the change once they are bound again.
 */
package app.message;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.model.msg.MessageV2;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.android.mvvm.view.BubbleView;
import com.solrino.recorder.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageAdapter extends BaseRecyclerAdapter<MessageV2, MessageViewHolder> {
    private boolean selectionMode;
    private boolean allChecked;
    /**
     * Keys are positions in getData(), not message ids. getSelectedMap returns this same map
     * object, so callers also see later toggles.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    public MessageAdapter(Context context, ArrayList<MessageV2> data, OnItemClickListener<MessageV2> listener) {
        super(context, data, listener);
    }

    public final HashMap<Integer, Boolean> getSelectedMap() {
        return checkedStates;
    }

    /**
     * For example, with three messages setSelectAll(true) leaves {0=true, 1=true, 2=true}.
     * Positions added later take true when they are first bound.
     */
    public final void setSelectAll(boolean checked) {
        allChecked = checked;
        initCheckedStates();
    }

    /**
     * Only puts entries for 0..size-1. Keys at or above the current size keep whatever they held,
     * and an empty list changes nothing.
     */
    private final void initCheckedStates() {
        ArrayList<MessageV2> data = getData();
        for (int i = 0; i < data.size(); i++) {
            checkedStates.put(Integer.valueOf(i), Boolean.valueOf(allChecked));
        }
    }

    public final void setEditMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Sets every view of a reused holder, including its click listener, because the holder may
     * last have shown another position.
     */
    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        int bubbleVisibility;
        ArrayList<MessageV2> data = getData();
        MessageV2 messageV2 = data.get(position);
        MessageV2 message2 = messageV2;
        // Fills a value for this position when it has none, so the checkedStates.get below finds
        // it and a row's own choice is kept.
        checkedStates.putIfAbsent(Integer.valueOf(position), Boolean.valueOf(allChecked));
        ((TextView)holder.itemView.findViewById(R.id.title)).setText(message2.getTitile());
        ((TextView)holder.itemView.findViewById(R.id.date)).setText(message2.getCreateTime());
        TextView textView = holder.itemView.findViewById(R.id.message);
        String msgContent = message2.getMsgContent();
        textView.setText(Html.fromHtml(msgContent));
        View view2 = holder.itemView.findViewById(R.id.bubble);
        // A read flag of 0 shows the bubble; any other value hides it.
        if (message2.getReadFlag() == 0) {
            bubbleVisibility = View.VISIBLE;
        } else {
            bubbleVisibility = View.GONE;
        }
        ((BubbleView)view2).setVisibility(bubbleVisibility);
        ((AppCompatCheckBox)holder.itemView.findViewById(R.id.checkbox)).setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The lambdas capture the position given to this bind, so a click reports that position
        // until the row is bound again.
        if (!selectionMode) {
            View itemView = holder.itemView;
            MessageAdapter messageAdapter2 = this;
            itemView.setOnClickListener(view -> notifyItemClick(messageAdapter2, position, view));
        } else {
            ((AppCompatCheckBox)holder.itemView.findViewById(R.id.checkbox)).setChecked(checkedStates.get(Integer.valueOf(position)).booleanValue());
            View itemView = holder.itemView;
            MessageAdapter messageAdapter3 = this;
            itemView.setOnClickListener(view -> onCheckboxClick(holder, messageAdapter3, position,  view));
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(com.gaib.driving.R.layout.item_msg, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * Toggles from what the checkbox shows, not from checkedStates. It stores the new state under
     * the captured position before the listener runs, so the listener can read the updated map.
     */
    private static final void onCheckboxClick(MessageViewHolder holder, MessageAdapter adapter, int position, View v) {
        boolean isChecked = !((AppCompatCheckBox)holder.itemView.findViewById(R.id.checkbox)).isChecked();
        ((AppCompatCheckBox)holder.itemView.findViewById(R.id.checkbox)).setChecked(isChecked);
        adapter.checkedStates.put(Integer.valueOf(position), Boolean.valueOf(isChecked));
        ArrayList<MessageV2> data = adapter.getData();
        MessageV2 messageV2 = data != null ? data.get(position) : null;
        if (messageV2 != null) {
            OnItemClickListener<MessageV2> onItemClickListener = adapter.getOnItemClickListener();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, messageV2);
            }
        }
    }

    /**
     * Skips the listener when the data list or the listener is null.
     */
    private static final void notifyItemClick(MessageAdapter this$0, int position, View v) {
        ArrayList<MessageV2> data = this$0.getData();
        MessageV2 messageV2 = data != null ? data.get(position) : null;
        if (messageV2 != null) {
            OnItemClickListener<MessageV2> onItemClickListener = this$0.getOnItemClickListener();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, messageV2);
            }
        }
    }
}
