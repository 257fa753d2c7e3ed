package app.listener;

import app.option.Option;
import app.refresh.RefreshLayout;

public interface FrameListener {
    void onFrameUpdate(RefreshLayout refreshLayout, Option from, Option to);
}
