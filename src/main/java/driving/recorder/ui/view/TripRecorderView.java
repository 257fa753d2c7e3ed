/*
 * Four statistic text fields inflated from a layout and filled once from XML attributes. The class
 * has no setters, so the texts come only from the inflating XML.
 */
package driving.recorder.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gaib.driving.R;

public class TripRecorderView extends FrameLayout {
    private TextView distanceView;
    private TextView intervalView;
    private TextView incidentView;
    private TextView scoreView;

    public TripRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(final Context context, final AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_trip_recorder, this, true);
        this.distanceView = rootView.findViewById(R.id.tv_distance);
        this.intervalView = rootView.findViewById(R.id.tv_interval);
        this.incidentView = rootView.findViewById(R.id.tv_incident);
        this.scoreView = rootView.findViewById(R.id.tv_score);

        // Without attributes, the texts stay as the layout defines them.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.solrino.recorder.R.styleable.TripRecorderView);
            // Styleable indices are 0 for distance, 2 for interval, 1 for incident and 3 for
            // score. A missing attribute gives null, which setText shows as empty text.
            this.distanceView.setText(typedArray.getString(0));
            this.intervalView.setText(typedArray.getString(2));
            this.incidentView.setText(typedArray.getString(1));
            this.scoreView.setText(typedArray.getString(3));
            typedArray.recycle();

        }
    }
}
