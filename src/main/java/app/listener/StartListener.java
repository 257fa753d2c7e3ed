package app.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Called when the given refresh layout starts an action.
 */
public interface StartListener {
    void onStart(RefreshLayout refreshLayout);
}
