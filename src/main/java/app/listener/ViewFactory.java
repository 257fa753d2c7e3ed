package app.listener;

import android.content.Context;

import app.refresh.RefreshFooter;
import app.refresh.RefreshLayout;

/**
 * Creates the footer view used by a refresh layout.
 */
public interface ViewFactory {
    RefreshFooter createView(Context context, RefreshLayout layout);
}
