/*
 * Wraps one stored context so callers can look up colors, through ContextCompat, and dimensions as
 * whole pixel sizes by resource id.
 */
package resource;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads colors and dimensions from a context's resources.
 */
public class ResourceHelper {

    private final Context context;

    public ResourceHelper(Context context) {
        this.context = context;
    }

    public int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public int getDimension(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }
}
