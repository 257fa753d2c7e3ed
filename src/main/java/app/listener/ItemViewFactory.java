package app.listener;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Creates the header view used by a refresh layout.
 */
public interface ItemViewFactory {
    RefreshHeader createItemView(Context context, RefreshLayout layout);
}
