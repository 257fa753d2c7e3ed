/*
 * Shows a device-connection screen whose one action is a text button that sends the user to the
 * system Wi-Fi settings. onCreate sets the title and wires the button to openWifiSettings, which
 * opens those settings and closes this screen.
 */
package driving.recorder.ui.device.connection;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.device2.DeviceListViewModel;

import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceConnectionActivity extends HeaderActivity<DeviceListViewModel> {

    public Map<Integer, View> cachedViews = new LinkedHashMap();

    @Override
    public DeviceListViewModel createViewModel() {
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        return new DeviceListViewModel(application);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.cachedViews;
        View viewFindViewById = map.get(Integer.valueOf(i));
        // Only views that are found get cached; a null from findViewById is returned without being
        // stored, so it is looked up again next time.
        if (viewFindViewById == null) {
            View viewFindViewById2 = findViewById(i);
            if (viewFindViewById2 == null) {
                return null;
            }
            map.put(Integer.valueOf(i), viewFindViewById2);
            return viewFindViewById2;
        }
        return viewFindViewById;
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_device_connection;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle("设备连接");
        ((TextView) _$_findCachedViewById(R$id.connectWIFI)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                DeviceConnectionActivity.openWifiSettings(DeviceConnectionActivity.this, view);
            }
        });
    }

    private static final void openWifiSettings(DeviceConnectionActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // This action string is the value of Settings.ACTION_WIFI_SETTINGS, which opens the system
        // Wi-Fi list.
        this$0.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        // Finishing right after starting the settings screen removes this activity from the back
        // stack. Coming back from settings then lands on whatever screen opened this one.
        this$0.finish();
    }
}
