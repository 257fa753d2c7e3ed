/*
 * Shows one image full screen from the launching intent, loaded by Glide from the "image_uri" Uri
 * extra or, if that is absent, the "image_url" string. A click on the image, a photo tap or the
 * back button finishes the activity. The location label forwards the same intent to
 * LocationActivity when it carries nonzero coordinates, and otherwise shows a confirm dialog.
 * Every view lookup goes through a per-activity map that caches each view by id after its first
 * findViewById.
 */
package driving.recorder.ui.media.image;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ConfirmDialog;

import com.android.mvvm.base.BaseActivity;
import com.android.mvvm.base.BaseViewModel;
import com.bumptech.glide.Glide;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;

import driving.recorder.ui.media.location.LocationActivity;
import driving.recorder.ui.view.photoview.PhotoView;

import java.util.LinkedHashMap;
import java.util.Map;

import statusbar.StatusBarHelper;

public final class MediaImageActivity extends BaseActivity<BaseViewModel> {
    /**
     * Filled lazily by _$_findCachedViewById and emptied only by _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();

    @Override
    public BaseViewModel createViewModel() {
        Application application = getApplication();
        return new BaseViewModel(application);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarHelper.setup(this);
        setContentView(R.layout.activity_media_image);
        // Both locals are typed Object so either a String or a Uri can be handed to Glide's load
        // below.
        Object imageUrl = getIntent().getStringExtra("image_url");
        Object source = (Uri) getIntent().getParcelableExtra("image_uri");
        // A passed Uri takes precedence over the image url.
        if (source == null) {
            source = imageUrl;
        }
        Glide.with(this).load(source).into((PhotoView) _$_findCachedViewById(R$id.image));
        // Location label defaults to visible; when hidden it uses INVISIBLE, so it still takes
        // its layout space.
        boolean showLocation = getIntent().getBooleanExtra("show_location", true);
        ((TextView) _$_findCachedViewById(R$id.location)).setVisibility(showLocation ? View.VISIBLE : View.INVISIBLE);
        ((PhotoView) _$_findCachedViewById(R$id.image)).setOnClickListener(view -> closeOnImageClick(this, view));
        ((PhotoView) _$_findCachedViewById(R$id.image)).setOnPhotoTapListener((view, x, y) -> closeOnPhotoTap(this, view, x, y));
        ((ImageView) _$_findCachedViewById(R$id.back)).setOnClickListener(view -> closeOnBackClick(this, view));
        ((TextView) _$_findCachedViewById(R$id.location)).setOnClickListener(view -> onLocationClick(this, view));
    }

    private static final void closeOnImageClick(MediaImageActivity mediaImageActivity, View view) {
        mediaImageActivity.finish();
    }

    private static final void closeOnPhotoTap(MediaImageActivity mediaImageActivity, View view, float x, float y) {
        mediaImageActivity.finish();
    }

    private static final void closeOnBackClick(MediaImageActivity mediaImageActivity, View view) {
        mediaImageActivity.finish();
    }

    private static final void onLocationClick(MediaImageActivity mediaImageActivity, View view) {
        mediaImageActivity.openLocationOrToast();
    }

    /**
     * Reads the coordinates that the opener put in the intent, with 0.0 when an extra is missing.
     */
    private final void openLocationOrToast() {
        double latitude = getIntent().getDoubleExtra("lat", 0.0d);
        double longitude = getIntent().getDoubleExtra("lng", 0.0d);
        // A coordinate of exactly 0.0 in either axis counts as no location, so the dialog is shown
        // instead.
        if (latitude != 0.0d && longitude != 0.0d) {
            // The current intent is retargeted and reused, so every extra it holds (image url,
            // lat, lng and any others) reaches LocationActivity.
            getIntent().setClass(this, LocationActivity.class);
            startActivity(getIntent());
            return;
        }
        new ConfirmDialog(this).setMessage("暂无位置信息").show();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    /**
     * Returns the cached view, or looks it up once with findViewById and caches it; an id with no
     * view returns null and is not cached, so later calls search again.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this.cachedViews;
        Integer valueOf = Integer.valueOf(id);
        View view = map.get(valueOf);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(valueOf, findViewById);
            return findViewById;
        }
        return view;
    }
}
