package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import loaders.DeviceCursorLoaderFactory;

import java.lang.ref.WeakReference;

/**
 * controller used to easily access a cursor loader.
 *
 * <ul>
 * <li>loaded data being delivered only once per load</li>
 * <li>context weakly referenced to avoid memory leaks</li>
 * <li>saves and restores selection of cursor in external provided bundles</li>
 * <li>convenience callback methods in a provided implementation of loader callbacks</li>
 * </ul>
 */
public class CursorLoaderController implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Single loader id shared by initLoader, detach and the loader manager; the three must agree
     * for detach to destroy the loader this controller started.
     */
    private static final int LOADER_ID = 1;
    private static final String KEY_STATE_CURRENT_SELECTION = "state_current_selection";

    private WeakReference<Context> contextRef;
    private LoaderManager loaderManager;
    private CursorCallback callback;
    private boolean dataDelivered;

    private int selection;

    /**
     * interface that needs implementing by observers of the cursor loader results
     */
    public interface CursorCallback {

        /**
         * called once the loader has delivered its cursor
         *
         * @param cursor the loaded cursor
         */
        void onDataLoaded(Cursor cursor);

        /**
         * called whenever the loader's data was reset
         */
        void onDataReset();
    }

    /**
     * binds this controller to the loader manager of the provided activity.
     * call detach when the activity is finished with it
     *
     * @param fragment the activity the context and loader manager of which are used
     * @param callback where the results of the loader are delivered to
     */
    public void attach(FragmentActivity fragment, CursorCallback callback) {
        // Held weakly so the controller does not keep the activity alive; every loader callback
        // checks this and returns without doing anything once the activity is gone.
        this.contextRef = new WeakReference<Context>(fragment);
        this.loaderManager = fragment.getSupportLoaderManager();
        this.callback = callback;
    }

    /**
     * destroys the loader and drops the callback
     */
    public void detach() {
        // Calling detach before attach only clears the callback, since there is no loader manager
        // yet.
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callback = null;
    }

    /**
     * restores the former selection of the cursor previously saved.
     *
     * @param bundle the bundle containing the former cursor state
     */
    public void restoreSelection(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Bundle.getInt returns 0 when the key is absent, so a bundle without saved state resets
        // the selection to 0.
        selection = bundle.getInt(KEY_STATE_CURRENT_SELECTION);
    }

    /**
     * @return the current selection
     */
    public int getSelection() {
        return selection;
    }

    /**
     * sets the current selection
     *
     * @param selection the position to select
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * saves the current selection within the provided bundle
     *
     * @param bundle to store the current selection in
     */
    public void saveSelection(Bundle bundle) {
        // Unlike restoreSelection, the bundle must not be null here.
        bundle.putInt(KEY_STATE_CURRENT_SELECTION, selection);
    }

    /**
     * call this to start loading data
     */
    public void initLoader() {
        // An existing loader with the same id is reused, so onCreateLoader runs only when none
        // exists yet.
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    /**
     * called whenever a loader is queried for data
     *
     * @param id     of the loader
     * @param bundle that was given to the loader
     * @return a configured cursor loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Context context = contextRef.get();
        // With the activity gone no loader is built, and nothing is delivered for this id.
        if (context == null) {
            return null;
        }

        // Reset for each newly created loader so that its first result gets through.
        dataDelivered = false;
        return DeviceCursorLoaderFactory.create(context);
    }

    /**
     * whenever a loader has delivered its cursor data the callbacks are executed
     *
     * @param _loader the loader used to query for the cursor
     * @param cursor  the loaded cursor
     */
    @Override
    public void onLoadFinished(Loader<Cursor> _loader, Cursor cursor) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Later results from the same loader, such as reloads after content changes, are dropped
        // until a new loader is created.
        if (dataDelivered) {
            return;
        }

        // deliver only the first result of each load
        dataDelivered = true;
        this.callback.onDataLoaded(cursor);
    }

    /**
     * called whenever a loaders data is reset
     *
     * @param _loader the loader used to query for the cursor
     */
    @Override
    public void onLoaderReset(Loader<Cursor> _loader) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        this.callback.onDataReset();
    }
}
