package app.listener;

import app.refresh.RefreshLayout;

/**
 * Called when the given refresh layout starts an action.
 */
public interface StartListener {
    void onStart(RefreshLayout refreshLayout);
}
