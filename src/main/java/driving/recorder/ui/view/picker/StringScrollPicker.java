/*
 * Draws each text item centred horizontally at the centre Y that PickerView gives it. The selected
 * item is drawn larger and in a dark colour, and the others in grey.
 */
package driving.recorder.ui.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import util.PickerView;

/**
 * Scroll picker of text items: the selected one is drawn larger and dark, its neighbours grey.
 */
public class StringScrollPicker extends PickerView<CharSequence> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are the dp values 18 and 14 times the screen density, so they do not follow the
        // user's font scale.
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawItem(Canvas canvas, CharSequence item, float centerY, boolean isSelected) {
        paint.setTextSize((isSelected ? 18 : 14) * density);
        paint.setColor(isSelected ? Color.parseColor("#12171F") : Color.GRAY);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average centres the glyphs
        // on centerY. For example, ascent -20 and descent 6 put the baseline 7 below the centre.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(item.toString(), getWidth() / 2f, baseline, paint);
    }
}
