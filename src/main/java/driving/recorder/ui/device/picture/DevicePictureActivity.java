/*
 * Hosts a DevicePictureFragment inside a header screen. HeaderActivity inflates the layout from
 * getDisplayView and gets its view model from createViewModel. onCreate then sets the title and
 * adds the fragment to the container. The activity itself holds only a cache of views it has
 * looked up.
 */
package driving.recorder.ui.device.picture;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.android.mvvm.base.BaseViewModel;
import com.android.mvvm.base.HeaderActivity;
import com.gaib.driving.R;

import ga.DevicePictureFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DevicePictureActivity extends HeaderActivity<BaseViewModel> {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map$iv = this.viewCache;
        // A cache hit returns at once. On a miss the view is looked up and stored, but an id with
        // no view returns null without being cached, so it is searched again on the next call.
        View childAt = map$iv.get(Integer.valueOf(i));
        if (childAt == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            map$iv.put(Integer.valueOf(i), findViewById);
            childAt = findViewById;
        }
        return childAt;
    }

    @Override
    public BaseViewModel createViewModel() {
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        return new BaseViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_device_picture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图片");
        // The fragment is added only on a fresh create; a recreated activity gets the restored one back.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(com.android.mvvm.R.id.container, new DevicePictureFragment()).commit();
    }
}
