/*
 * Binds a list of incidents to recycler rows. Each row shows the event name, the score as a
 * deduction rounded to one decimal, and a title numbered from one by position. Rows are inflated
 * from one layout and wrapped in a plain holder, while the data list and context come from the
 * base adapter.
 */
package app.evaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.model.device.Incident;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.gaib.driving.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class IncidentAdapter extends BaseRecyclerAdapter<Incident, IncidentViewHolder> {

    public IncidentAdapter(Context context, ArrayList<Incident> data, OnItemClickListener<Incident> onItemClickListener) {
        super(context, data, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(IncidentViewHolder holder, int position) {
        // A missing data list yields a null incident; the name is then cleared, and a missing
        // incident or score counts as no deduction.
        Incident incident = getData() == null ? null : getData().get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(incident == null ? null : incident.getEventName());
        // A score string that is not numeric makes parseDouble throw while binding this row.
        double v = incident == null || incident.getScore() == null ? 0 : Double.parseDouble(incident.getScore());
        // HALF_UP applies to the exact binary value of the double, so 2.25 shows as -2.3分 and a
        // missing score shows as -0.0分.
        String decimalStr = new BigDecimal(v).setScale(1,BigDecimal.ROUND_HALF_UP).toString();
        ((TextView) holder.itemView.findViewById(R.id.tv_score)).setText("-" + decimalStr + "分");

        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText("事件" + (position + 1));
    }

    @Override
    public IncidentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_incident, parent, false);
        return new IncidentViewHolder(view);
    }
}
