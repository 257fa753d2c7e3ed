package app.listener;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Creates the footer view used by a refresh layout.
 */
public interface ViewFactory {
    RefreshFooter createView(Context context, RefreshLayout layout);
}
