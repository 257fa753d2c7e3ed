/*
 * Displays one image full screen in a PhotoView, loaded by Glide from a Uri or URL string passed
 * in the launching intent. A plain tap, a photo tap or the back icon closes the screen, and views
 * are looked up through a per-activity cache keyed by view id.
 */
package driving.recorder.ui.mediav2.image;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.mvvm.base.BaseActivity;
import com.android.mvvm.base.BaseViewModel;
import com.bumptech.glide.Glide;
import com.gaib.driving.R;

import driving.recorder.ui.view.photoview.PhotoView;

import java.util.LinkedHashMap;
import java.util.Map;

import statusbar.StatusBarHelper;

public final class MediaV2ImageActivity extends BaseActivity<BaseViewModel> {

    /**
     * Holds views already found, keyed by id; entries stay until _$_clearFindViewByIdCache empties
     * the map.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        View resView;
        Map<Integer, View> viewMap = viewCache;
        View view2 = viewMap.get(Integer.valueOf(i));
        // On a cache miss the view is fetched from the layout, and only a non-null result is
        // stored, so an id that is not in the layout is searched again on every call.
        if (view2 == null) {
            resView = findViewById(i);
            if (resView == null) {
                resView = null;
            } else {
                viewMap.put(Integer.valueOf(i), resView);
            }

        } else {
            resView = view2;
        }
        return resView;
    }

    @Override
    public BaseViewModel createViewModel() {
        Application application = getApplication();
        return new BaseViewModel(application);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarHelper.setup(this);
        setContentView(R.layout.activity_mediav2_image);
        // The URL is read as a string extra and the Uri as a parcelable extra; either may be
        // absent from the intent.
        Object imageUrl = getIntent().getStringExtra("image_url");
        Uri imageUri = (Uri) getIntent().getParcelableExtra("image_uri");
        // A passed Uri takes precedence over the URL string
        Glide.with(this).load(imageUri != null ? imageUri : imageUrl).into((PhotoView) _$_findCachedViewById(R.id.image));
        ((PhotoView) _$_findCachedViewById(R.id.image)).setOnClickListener(view -> finish());
        ((PhotoView) _$_findCachedViewById(R.id.image)).setOnPhotoTapListener((view, x, y) -> finish());
        ((ImageView) _$_findCachedViewById(R.id.back)).setOnClickListener(view -> finish());
    }


}
