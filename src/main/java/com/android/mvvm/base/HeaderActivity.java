/*
 * A base activity that installs the activity_header layout, which has a toolbar and a content
 * frame. onCreate inflates the subclass's getDisplayView layout into that frame and routes toolbar
 * clicks to the overridable onGoBack, onCancel and onAction hooks. The final setters restyle
 * toolbar parts by looking up the toolbar through _$_findCachedViewById and then its children with
 * a plain findViewById. Because the toolbar only exists after setContentView, those setters work
 * only once onCreate has run.
 */
package com.android.mvvm.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mvvm.R;
import com.google.android.material.card.MaterialCardView;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HeaderActivity<VM extends BaseViewModel> extends BaseActivity<VM> {

    /**
     * Builds a new wrap-content, centred params object on every call, so each added action view
     * gets its own instance.
     */
    private FrameLayout.LayoutParams actionLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        return params;
    }

    /**
     * Maps view ids to views that were already found; it only ever holds non-null results and
     * keeps them until _$_clearFindViewByIdCache empties it.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = _$_findViewCache;
        View view = map.get(i);
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            map.put(i, findViewById);
            view = findViewById;
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The header layout must be set before any lookup below, since every one of them searches
        // this hierarchy.
        setContentView(R.layout.activity_header);

        View toolBarContainer = _$_findCachedViewById(R.id.toolbarLayout);
        // Children of the toolbar are found through the container with plain findViewById, so they
        // are not stored in the cache.
        View backButton = toolBarContainer.findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> onGoBack());

        View cancelButton = toolBarContainer.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(v -> onCancel());

        // The card and the action container both call onAction, so tapping either one fires the
        // same hook.
        View actionButton = toolBarContainer.findViewById(R.id.containerButton);
        actionButton.setOnClickListener(v -> onAction());

        View actionContainer = toolBarContainer.findViewById(R.id.actionContainer);
        actionContainer.setOnClickListener(v -> onAction());

        int layoutId = getDisplayView();

        FrameLayout content = (FrameLayout) _$_findCachedViewById(R.id.content);

        // attachToRoot is true, so the subclass layout becomes a child of the content frame and no
        // separate view is returned for use.
        getLayoutInflater().inflate(layoutId, content, true);

    }

    public final String getConfirmText() {
        View childById = _$_findCachedViewById(R.id.toolbarLayout);
        TextView confirmText = childById.findViewById(R.id.confirmText);
        // Returns the label's current text, including anything set through setConfirmText.
        return confirmText.getText().toString();
    }

    public abstract int getDisplayView();

    public void onAction() {
    }

    public void onCancel() {
    }

    /**
     * Goes back by default, while onAction and onCancel do nothing until overridden.
     */
    public void onGoBack() {
        onBackPressed();
    }

    public final void setActionBackgroundColor(int color) {
        // The generic findViewById casts to MaterialCardView, so a different view type under
        // containerButton throws ClassCastException.
        MaterialCardView childById = _$_findCachedViewById(R.id.toolbarLayout)
                .findViewById(R.id.containerButton);
        childById.setCardBackgroundColor(color);
    }

    public final void setActionBarBackgroundColor(int color) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout);
        childById.setBackgroundColor(color);

        // The back button gets the same colour so it blends into the bar.
        MaterialCardView backButton = childById.findViewById(R.id.backButton);
        backButton.setBackgroundColor(color);
    }

    public final void setActionElevation(float elevation) {
        MaterialCardView childById = _$_findCachedViewById(R.id.toolbarLayout)
                .findViewById(R.id.containerButton);
        childById.setCardElevation(elevation);
    }

    public final void setActionImage(int resId) {
        MaterialCardView childById = _$_findCachedViewById(R.id.toolbarLayout)
                .findViewById(R.id.containerButton);
        // Sets the drawable as the card's background; no image view is involved.
        childById.setBackgroundResource(resId);
    }

    public final void setActionImageBackgroundColor(int color) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout)
                .findViewById(R.id.actionContainer);
        childById.setBackgroundColor(color);
    }

    public final void setActionView(int resId) {
        // Unlike the other setters, this looks up actionContainer from the activity cache instead
        // of through the toolbar, and removeAllViews keeps at most one action view in it.
        FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.actionContainer);
        frameLayout.removeAllViews();

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(resId);

        frameLayout.addView(imageView, actionLayoutParams());
    }

    /**
     * addView throws IllegalStateException if the view already has a parent, so callers must pass
     * a detached view.
     */
    public final void setActionView(View view) {
        FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.actionContainer);
        frameLayout.removeAllViews();
        frameLayout.addView(view, actionLayoutParams());
    }

    public final void setCancelText(String text) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout);
        TextView cancelText = childById.findViewById(R.id.cancelText);
        cancelText.setText(text);
    }

    public final void setConfirmText(String text) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout);
        TextView confirmText = childById.findViewById(R.id.confirmText);
        confirmText.setText(text);
    }


    public final void setConfirmTextColor(int color) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout);
        TextView confirmText = childById.findViewById(R.id.confirmText);

        confirmText.setTextColor(color);
    }

    /**
     * Sets the text and then forces a bold default typeface, so the title is bold whatever the
     * layout specifies.
     */
    public final void setTitle(String text) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout);
        TextView title = childById.findViewById(R.id.title);
        title.setText(text);

        View childById2 = _$_findCachedViewById(R.id.toolbarLayout);
        TextView title2 = childById2.findViewById(R.id.title);
        title2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public final void setToolbarVisibility(int visibility) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout);
        childById.setVisibility(visibility);
    }

    public final void showActionButton(boolean show) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout)
                .findViewById(R.id.actionContainer);
        // INVISIBLE, so a hidden button keeps its space in the toolbar.
        childById.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public final void showBack(boolean show) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout)
                .findViewById(R.id.backButton);

        childById.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public final void showCancelButton(boolean show) {
        View childById = _$_findCachedViewById(R.id.toolbarLayout)
                .findViewById(R.id.cancelButton);

        childById.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
