/*
 * A trip step row inflated from a layout, with a spot view, top and bottom line views, a title and
 * a subtitle. All of them are set once from XML attributes, and the class exposes nothing for
 * later changes.
 */
package driving.recorder.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gaib.driving.R;

public class TripDetailsView extends FrameLayout {
    private TextView subtitleView;
    private View bottomLine;
    private View spotView;
    private View topLine;
    private TextView titleView;

    public TripDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(final Context context, final AttributeSet attrs) {
        // Passing attachToRoot as true makes this FrameLayout the parent of the inflated views.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_trip_details, this, true);
        this.topLine = rootView.findViewById(R.id.line_top);
        this.bottomLine = rootView.findViewById(R.id.line_bottom);
        this.spotView = rootView.findViewById(R.id.view_spot);
        this.titleView = rootView.findViewById(R.id.tv_title);
        this.subtitleView = rootView.findViewById(R.id.tv_subtitle);
        // When the view is created without attributes, its children keep whatever the layout
        // declares.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.solrino.recorder.R.styleable.TripDetailsView);
            // Both lines default to hidden (INVISIBLE, so their space is kept). Index 1 drives the
            // top line and 0 the bottom line, while 2 is the spot drawable, 4 the title and 3 the
            // subtitle.
            boolean showTop = typedArray.getBoolean(1, false);
            this.topLine.setVisibility(showTop ? View.VISIBLE : View.INVISIBLE);
            boolean showBottom = typedArray.getBoolean(0, false);
            this.bottomLine.setVisibility(showBottom ? View.VISIBLE : View.INVISIBLE);
            Drawable drawable = typedArray.getDrawable(2);
            // Without the drawable attribute, the layout's own spot background stays.
            if (drawable != null) {
                this.spotView.setBackground(drawable);
            }
            this.titleView.setText(typedArray.getString(4));
            this.subtitleView.setText(typedArray.getString(3));
            typedArray.recycle();

        }
    }
}
