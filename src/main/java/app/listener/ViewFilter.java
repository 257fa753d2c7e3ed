package app.listener;

import android.view.View;

/**
 * Lets a caller say whether a view is accepted or rejected.
 */
public interface ViewFilter {
    boolean rejects(View view);

    boolean accepts(View view);
}
