package app.listener;

import app.refresh.RefreshLayout;

/**
 * Called with the layout that raised the event.
 */
public interface EventListener {
    void onEvent(RefreshLayout refreshLayout);
}
