/*
 * A title and detail pair inflated from a layout, with two underline views. Their visibility, and
 * the title underline's background, come from XML attributes. Only the detail text can be changed
 * afterwards, through setDetails.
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

public class TitleDetailView extends FrameLayout {
    private TextView titleView;
    private TextView detailsView;
    private View titleUnderlineView;
    private View underlineView;

    public TitleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_title_detail, this);
        this.titleView = rootView.findViewById(R.id.tv_title);
        this.detailsView = rootView.findViewById(R.id.tv_details);
        this.underlineView = rootView.findViewById(R.id.view_underline);
        this.titleUnderlineView = rootView.findViewById(R.id.view_title_underline);
        // Indices are positions in the generated styleable array: 3 is the title, 0 the details, 2
        // the underline (shown by default), 1 the title underline (hidden by default) and 4 an
        // optional title-underline drawable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.solrino.recorder.R.styleable.TitleDetailView);
        this.titleView.setText(typedArray.getString(3));
        this.detailsView.setText(typedArray.getString(0));
        // Hidden underlines use INVISIBLE, so they keep their layout space.
        this.underlineView.setVisibility(typedArray.getBoolean(2, true) ? View.VISIBLE : View.INVISIBLE);
        this.titleUnderlineView.setVisibility(typedArray.getBoolean(1, false) ? View.VISIBLE : View.INVISIBLE);
        Drawable drawable = typedArray.getDrawable(4);
        // Without the drawable attribute, the layout's own background stays.
        if (drawable != null) {
            this.titleUnderlineView.setBackground(drawable);
        }
        // The array is recycled only after every read and must not be used past this point.
        typedArray.recycle();

    }

    public void setDetails(String details) {
        detailsView.setText(details);
    }
}
