package app.listener;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface FrameListener {
    void onFrameUpdate(RefreshLayout refreshLayout, RefreshState from, RefreshState to);
}
