/*
 * Binds trip summaries to recycler rows built around a trip recorder view. Each row shows the
 * start and end addresses with their times, mileage in kilometres, duration, the combined incident
 * count and the trip score. Each bind looks up every text view again, going from the item root
 * through the nested start and end sections. It also installs a click listener that forwards the
 * bound position and trip to the listener held by the base adapter.
 */
package app.evaluation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.DateUtils;

import com.android.model.trip.TripInfoEntity;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.gaib.driving.R;

import driving.recorder.ui.view.TripRecorderView;

import java.util.ArrayList;

public final class TripAdapter extends BaseRecyclerAdapter<TripInfoEntity, TripViewHolder> {
    public TripAdapter(Context context, ArrayList<TripInfoEntity> data, OnItemClickListener<TripInfoEntity> onItemClickListener) {
        super(context, data, onItemClickListener);
    }



    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(TripViewHolder holder, int position) {
        ArrayList<TripInfoEntity> data = getData();
        // The data list must be non-null here, because the position indexes it directly.
        final TripInfoEntity model = data.get(position);
        ((TextView) (((TripRecorderView) holder.itemView.findViewById(R.id.tripRecorderView)).findViewById(R.id.tripStart))
                .findViewById(R.id.tv_title)).setText(model.getStartAddress());

        ((TextView) (((TripRecorderView) holder.itemView.findViewById(R.id.tripRecorderView)).findViewById(R.id.tripStart))
                .findViewById(R.id.tv_subtitle)).setText(model.getStartTime());

        ((TextView) (((TripRecorderView) holder.itemView.findViewById(R.id.tripRecorderView)).findViewById(R.id.tripEnd))
                .findViewById(R.id.tv_title)).setText(model.getEndAddress());

        ((TextView) (((TripRecorderView) holder.itemView.findViewById(R.id.tripRecorderView)).findViewById(R.id.tripEnd))
                .findViewById(R.id.tv_subtitle)).setText(model.getEndTime());

        ((TextView) (((TripRecorderView) holder.itemView.findViewById(R.id.tripRecorderView)).findViewById(R.id.tv_distance))).setText(model.getTripMileage() + "公里");

        // If either time is missing, the duration shows the literal 0 instead of calling
        // DateUtils.durationText with a null argument.
        String interval;
        if(model.getStartTime() == null || model.getEndTime() == null) {
            interval = "0";
        } else {
            interval = DateUtils.durationText(model.getStartTime(), model.getEndTime());
        }
        ((TextView) (((TripRecorderView) holder.itemView.findViewById(R.id.tripRecorderView)).findViewById(R.id.tv_interval))).setText(interval);
        // Sums the add-speed, down-speed and turn counts. For example, 2 + 1 + 3 shows 6.
        int incident = model.getAddSpeedCount() + model.getDownSpeedCount() + model.getTurnCount();
        ((TextView) (((TripRecorderView) holder.itemView.findViewById(R.id.tripRecorderView)).findViewById(R.id.tv_incident))).setText(String.valueOf(incident));
        ((TextView) (((TripRecorderView) holder.itemView.findViewById(R.id.tripRecorderView)).findViewById(R.id.tv_score))).setText(String.valueOf(model.getTripScore()));
        // The lambda captures this bind's position and model, but it reads the listener at click
        // time. A listener set after binding therefore still receives clicks, and a null listener
        // makes a click do nothing.
        holder.itemView.setOnClickListener((v)->{
            OnItemClickListener<TripInfoEntity> onItemClickListener = getOnItemClickListener();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, model);
            }
        });

    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_evaluation_trip, parent, false);
        return new TripViewHolder(view);
    }
}
