/*
 * Binds a list of AlarmInfo records to rows of the item_alarm layout in a RecyclerView.
 * onCreateViewHolder inflates a row into an AlarmViewHolder. onBindViewHolder reads the record at
 * the position from the base adapter's data list and fills in the description, a formatted date, a
 * type icon and an unread bubble. Row taps go through dispatchItemClick to the listener given at
 * construction.
 */
package app.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.DateUtils;

import com.android.model.device.AlarmInfo;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;

import java.util.ArrayList;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmAdapter extends BaseRecyclerAdapter<AlarmInfo, AlarmViewHolder> {

    public AlarmAdapter(Context context, ArrayList<AlarmInfo> arrayList, OnItemClickListener<AlarmInfo> onItemClickListener) {
        super(context, arrayList, onItemClickListener);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
    }

    private final int iconForType(int i) {
        if (i == 2) {
            return R.drawable.warn_lk;
        }
        if (i != 12) {
            return i != 13 ? i != 14 ? i != 15 ? -1 : R.drawable.warn_pz : R.drawable.warn_gw : R.drawable.warn_jiansu;
        }
        return R.drawable.warn_jiasu;
    }

    /**
     * Runs from the row's click lambda and passes the position and record captured at bind time to
     * the adapter's listener, only when one is set.
     */
    private static final void dispatchItemClick(AlarmAdapter alarmAdapter, int i, AlarmInfo alarmInfo, View view) {
        OnItemClickListener<AlarmInfo> onItemClickListener;
        Intrinsics.checkNotNullParameter(alarmAdapter, "this$0");
        Intrinsics.checkNotNullParameter(alarmInfo, "$info");
        if (alarmAdapter.getOnItemClickListener() != null && (onItemClickListener = alarmAdapter.getOnItemClickListener()) != null) {
            onItemClickListener.onItemClick(i, alarmInfo);
        }
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder alarmViewHolder, int i) {
        AlarmViewHolder alarmViewHolder2 = alarmViewHolder;
        Intrinsics.checkNotNullParameter(alarmViewHolder2, "holder");
        ArrayList<AlarmInfo> data = getData();
        // A null data list throws here instead of binding an empty row.
        Intrinsics.checkNotNull(data);
        AlarmInfo alarmInfo = (AlarmInfo) data.get(i);
        ((TextView) alarmViewHolder2.itemView.findViewById(R$id.warnType)).setText(alarmInfo.getAlarm_desc() == null ? "" : alarmInfo.getAlarm_desc());
        ((TextView) alarmViewHolder2.itemView.findViewById(R$id.warnDate)).setText(DateUtils.formatDateWithPattern(new Date(alarmInfo.getAlarm_date() * 1000L), "yyyy-MM-dd HH:mm:ss"));
        int iconForType = iconForType(alarmInfo.getAlarm_type());
        // For a code with no icon, the image view is left alone and keeps its current drawable.
        if (iconForType != -1) {
            ((ImageView) alarmViewHolder2.itemView.findViewById(R$id.imageType)).setImageResource(iconForType);
        }
        ((FrameLayout) alarmViewHolder2.itemView.findViewById(R$id.bubble)).setVisibility(alarmInfo.getAlarm_read() == 1 ? View.INVISIBLE : View.VISIBLE);
        // The lambda captures the position as it was at bind time, so the listener gets that
        // index.
        alarmViewHolder2.itemView.setOnClickListener(view -> dispatchItemClick(this, i, alarmInfo, view));
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_alarm, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.…tem_alarm, parent, false)");
        return new AlarmViewHolder(inflate);
    }
}
