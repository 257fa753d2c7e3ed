/*
 * Shows FilterDetail entries as selectable title rows and keeps the first entry, an "all" choice,
 * exclusive with the rest. Each bind first reconciles selection flags across the whole list, then
 * draws the row's title and selected state, then wires a click that hands the bound position and
 * model to the adapter's OnItemClickListener. The caller's listener flips flags and asks for a
 * rebind, and the exclusivity rule is applied here during that rebind.
 */
package app.evaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.model.device.FilterDetail;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FilterAdapter extends BaseRecyclerAdapter<FilterDetail, FilterItemHolder> {
    public FilterAdapter(Context context, ArrayList<FilterDetail> arrayList, OnItemClickListener<FilterDetail> onItemClickListener) {
        super(context, arrayList, onItemClickListener);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Forwards a row click with the position captured at bind time. If no listener is set, clicks
     * do nothing.
     */
    private static final void dispatchItemClick(FilterAdapter filterAdapter, int i, FilterDetail filterDetail, View view) {
        Intrinsics.checkNotNullParameter(filterAdapter, "this$0");
        Intrinsics.checkNotNullParameter(filterDetail, "$model");
        OnItemClickListener<FilterDetail> onItemClickListener = filterAdapter.getOnItemClickListener();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(i, filterDetail);
        }
    }

    @Override
    public void onBindViewHolder(FilterItemHolder filterItemHolder, int i) {
        Intrinsics.checkNotNullParameter(filterItemHolder, "holder");
        ArrayList<FilterDetail> data = getData();
        Intrinsics.checkNotNull(data);
        Object obj = data.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "data!![position]");
        final FilterDetail filterDetail = (FilterDetail) obj;
        ArrayList<FilterDetail> data2 = getData();
        Intrinsics.checkNotNull(data2);
        // Index 0 is the "all" entry. The get(i) above already proved the list is non-empty, so
        // this read cannot go out of range.
        FilterDetail filterDetail2 = data2.get(0);
        // Binding row 0 while "all" is selected deselects every entry from index 1 up. Example:
        // "all" is tapped while entry 2 is on; the listener sets all=true, the rebind reaches row
        // 0 and clears entry 2, and row 2 draws unselected whenever it binds after that.
        if (i == 0) {
            if (filterDetail2.isSelected()) {
                ArrayList<FilterDetail> data3 = getData();
                Intrinsics.checkNotNull(data3);
                int size = data3.size();
                for (int i2 = 1; i2 < size; i2++) {
                    ArrayList<FilterDetail> data4 = getData();
                    Intrinsics.checkNotNull(data4);
                    data4.get(i2).setSelected(false);
                }
            }
        } else {
            // Binding any other row clears "all" only while a specific type is selected.
            ArrayList<FilterDetail> data5 = getData();
            Intrinsics.checkNotNull(data5);
            int size2 = data5.size();
            for (int i3 = 1; i3 < size2; i3++) {
                ArrayList<FilterDetail> data6 = getData();
                Intrinsics.checkNotNull(data6);
                if (data6.get(i3).isSelected()) {
                    ArrayList<FilterDetail> data7 = getData();
                    Intrinsics.checkNotNull(data7);
                    data7.get(0).setSelected(false);
                }
            }
        }
        ((TextView) filterItemHolder.itemView.findViewById(R$id.tv_title)).setText(filterDetail.getTitle());
        ((TextView) filterItemHolder.itemView.findViewById(R$id.tv_title)).setSelected(filterDetail.isSelected());
        // The click reports this bind-time position, and the dialog's listener treats 0 as "all"
        // and any other value as a specific entry.
        final int i4 = i;
        filterItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FilterAdapter.dispatchItemClick(FilterAdapter.this, i4, filterDetail, view);
            }
        });
    }

    @Override
    public FilterItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the row's layout params resolve against it.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_trip_filter, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.…ip_filter, parent, false)");
        return new FilterItemHolder(inflate);
    }
}
