/*
 * A seek bar whose touch input can be switched off by setEnable while the view's own enabled state
 * stays unchanged.
 */
package driving.recorder.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class CustomSeekBar extends AppCompatSeekBar {
    private boolean enabled;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.enabled = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the flag off, every touch is refused by returning false, so dragging cannot move
        // the thumb.
        if (this.enabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Changes only this touch flag, not View.setEnabled.
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }
}
