package app.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Called with the layout that raised the event.
 */
public interface EventListener {
    void onEvent(RefreshLayout refreshLayout);
}
