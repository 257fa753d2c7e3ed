package app.listener;

import android.content.Context;

import app.refresh.RefreshHeader;
import app.refresh.RefreshLayout;

/**
 * Creates the header view used by a refresh layout.
 */
public interface ItemViewFactory {
    RefreshHeader createItemView(Context context, RefreshLayout layout);
}
