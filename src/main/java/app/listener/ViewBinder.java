package app.listener;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Binds settings to a refresh layout when given its context.
 */
public interface ViewBinder {
    void bind(Context context, RefreshLayout layout);
}
