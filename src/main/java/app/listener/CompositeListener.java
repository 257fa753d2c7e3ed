package app.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Joins the start and event callbacks so a single listener can take both.
 */
public interface CompositeListener extends StartListener, EventListener, OnRefreshLoadMoreListener {

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        onStart(refreshLayout);
    }

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        onEvent(refreshLayout);
    }
}
