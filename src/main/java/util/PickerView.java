/*
 * An abstract scroll-wheel view in which subclasses draw one item at a given centre, while this
 * class keeps the list, the selected index and a drag offset. onDraw lays items out around the
 * selection, shifted by the offset. onTouchEvent turns drag distance into single-item steps and a
 * tap into a jump by rows. setSelectedPosition and each finished gesture report a changed
 * selection to the listener.
 */
package util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll picker: shows the selected item in the middle with its neighbours above and
 * below; a drag moves the selection item by item and a tap on a neighbour selects it.
 */
public abstract class PickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(PickerView view, int position);
    }

    /**
     * The number of rows that fit the view's height. The item height is height / 5, and the middle
     * row shows the selection.
     */
    private static final int VISIBLE_COUNT = 5;

    private final List<T> data = new ArrayList<>();
    private final int touchSlop;
    private int selected;
    /**
     * The selection at ACTION_DOWN. It serves as the base for a tap, and at the end of a gesture
     * it decides whether the listener is told.
     */
    private int touchStartSelected;
    /**
     * Pixel shift of the drawn rows from their rest position. Away from the list ends, the step
     * loops in onTouchEvent keep it within half an item height.
     */
    private float moveOffset;
    private float lastY;
    private float downY;
    private OnSelectedListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected abstract void drawItem(Canvas canvas, T item, float centerY, boolean isSelected);

    public void setData(List<T> list) {
        data.clear();
        data.addAll(list);
        // Clamps the old index into the new list. An empty list gives max(0, -1) = 0, which
        // getSelectedItem covers by checking for emptiness. The listener is not told of this
        // change.
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public T getSelectedItem() {
        return data.isEmpty() ? null : data.get(selected);
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range or unchanged positions are ignored, so the listener only hears real
        // changes.
        if (position < 0 || position >= data.size() || position == selected) {
            return;
        }
        selected = position;
        invalidate();
        notifySelected();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    protected float getItemHeight() {
        return getHeight() / (float) VISIBLE_COUNT;
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSelected(this, selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is 5 rows of 40 dp, which is 400 px at density 2.0. resolveSize lets an
        // exact or smaller parent limit win.
        int itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f + moveOffset;
        // With 5 visible rows, i runs from -3 to 3. That is one extra row on each side, so an item
        // slides into view while the offset is non-zero.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int index = selected + i;
            if (index >= 0 && index < data.size()) {
                drawItem(canvas, data.get(index), centerY + i * itemHeight, i == 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, or before layout while the height is 0, the touch is left to View. This
        // also avoids stepping by a zero item height.
        if (data.isEmpty() || getItemHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                touchStartSelected = selected;
                moveOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items to the middle, dragging up later ones.
                while (moveOffset >= itemHeight / 2 && selected > 0) {
                    // Each step moves the offset by one item height. With items 40 px tall, a 25
                    // px drag down selects the previous item and leaves -15, drawing it 15 px
                    // above the centre.
                    selected--;
                    moveOffset -= itemHeight;
                }
                // The index bounds stop stepping at either end, so there the offset keeps growing
                // past half an item and the edge item follows the finger.
                while (moveOffset <= -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    moveOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A release within touch slop of the press is a tap. rows is the tap's distance
                // from the centre in item heights, rounded. With height 200 and items 40, a tap at
                // y 170 gives round(70 / 40) = 2, so the selection moves two items past the start,
                // clamped to the list.
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    selected = Math.max(0, Math.min(data.size() - 1, touchStartSelected + rows));
                }
                moveOffset = 0;
                invalidate();
                if (selected != touchStartSelected) {
                    notifySelected();
                }
                return true;
            // A cancel keeps whatever selection the drag reached and still notifies the listener
            // if it changed.
            case MotionEvent.ACTION_CANCEL:
                moveOffset = 0;
                invalidate();
                if (selected != touchStartSelected) {
                    notifySelected();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
