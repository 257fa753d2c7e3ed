/*
 * Shows the files stored on one device in four swipeable tabs, with one DeviceFileFragment for
 * each FileType, all built with the device IP and id. Those values come from the launch intent on
 * first start and from the saved bundle after recreation. While the screen is open, the window
 * stays on and a Wi-Fi receiver is registered. When the receiver sees the connection check turn
 * false, it finishes this screen along with the image, video and device detail screens.
 */
package driving.recorder.ui.device.file;

import kotlin.collections.CollectionsKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import app.device.file.DeviceFileFragment;
import app.device.file.FileTabAdapter;
import app.util.LogUtil;
import app.util.WifiHelper;

import com.android.model.file.FileType;
import com.android.mvvm.base.ActivityCollector;
import com.android.mvvm.base.BaseViewModel;
import com.android.mvvm.base.HeaderActivity;
import com.gaib.driving.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import driving.recorder.ui.device.detail.v2.DeviceDetailV2Activity;
import driving.recorder.ui.device.file.image.TsImageActivity;
import driving.recorder.ui.device.file.video.TsVideoActivity;

import java.util.List;
import java.util.Objects;

/**
 * [文件管理 - 界面]
 */
public final class DeviceFileActivity extends HeaderActivity<BaseViewModel> {
    /**
     * The order must match the fragment list built in setupViewPager. The tab listener maps a tab
     * back to its fragment by finding its title's index here, so the titles must also stay
     * distinct.
     */
    private final List<String> tabTitles = CollectionsKt.listOf("循环视频", "紧急视频", "锁定视频", "图片");
    /**
     * Set only by registerWifiReceiver and cleared in onDestroy. The null checks on both sides
     * stop a second registration and a second unregister.
     */
    private DeviceFileActivity.WifiStateReceiver wifiReceiver;
    private String ip;
    private String deviceId;
    private String deviceName;

    @Override
    public int getDisplayView() {
        return R.layout.activity_device_file;
    }

    @Override
    @NonNull
    public BaseViewModel createViewModel() {
        return new BaseViewModel(getApplication());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the values are read back from the keys written in onSaveInstanceState,
        // falling back to "" if absent. On first launch all three extras are required, and a
        // missing one throws NullPointerException.
        if (savedInstanceState != null) {
            ip = savedInstanceState.getString("ip", "");
            deviceId = savedInstanceState.getString("device_id", "");
            deviceName = savedInstanceState.getString("device_name", "");
        } else {
            ip = Objects.requireNonNull(getIntent().getStringExtra("ip"));
            deviceId = Objects.requireNonNull(getIntent().getStringExtra("device_id"));
            deviceName = Objects.requireNonNull(getIntent().getStringExtra("device_name"));
        }
        setTitle(deviceName);
        // Must run after ip and deviceId are assigned, because each fragment is constructed with
        // them.
        setupViewPager();

        registerWifiReceiver();
        // Keeps the display awake while files are browsed; onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Guards against registering a second receiver, which onDestroy would then never
        // unregister.
        if (wifiReceiver == null) {
            wifiReceiver = new DeviceFileActivity.WifiStateReceiver();
            registerReceiver(wifiReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private void setupViewPager() {
        List<DeviceFileFragment> fragments = CollectionsKt.listOf(
                new DeviceFileFragment(ip, FileType.VIDEO, deviceId),
                new DeviceFileFragment(ip, FileType.VIDEO_CATCH, deviceId),
                new DeviceFileFragment(ip, FileType.VIDEO_AUTO_LOCK, deviceId),
                new DeviceFileFragment(ip, FileType.PICTURE, deviceId));
        // Local copy used by the anonymous listener and the mediator lambda below.
        final List<String> tabTitles = this.tabTitles;

        ViewPager2 viewPager = findViewById(R.id.viewPager);
        FileTabAdapter fileTabAdapter = new FileTabAdapter(
                getSupportFragmentManager(), getLifecycle(), fragments);
        viewPager.setAdapter(fileTabAdapter);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        for (String text : tabTitles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(text);
            tabLayout.addTab(tab);
        }
        // Keeps each page's visible hint in step with the chosen tab
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the tab back to its page through its title; for example, selecting the
                // third title gives index 2, the VIDEO_AUTO_LOCK fragment. This relies on the tab
                // text equalling an entry of tabTitles.
                int index = CollectionsKt.indexOf(tabTitles, tab.getText());
                fragments.get(index).setUserVisibleHint(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int index = CollectionsKt.indexOf(tabTitles, tab.getText());
                fragments.get(index).setUserVisibleHint(false);
            }
        });
        // Binds tabs to ViewPager2 pages by position and labels each tab from the same list, so
        // position 3 shows the fourth title over the PICTURE fragment.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setText(tabTitles.get(position));
        }).attach();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate for the values to survive recreation.
        outState.putString("ip", ip);
        outState.putString("device_id", deviceId);
        outState.putString("device_name", deviceName);
    }

    /**
     * Closes the device file screens once the Wi-Fi connection state drops.
     */
    public static final class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Starts true, so the first broadcast whose check returns false counts as a change and
         * closes the screens. Repeated results with the same value are ignored.
         */
        private boolean wifiEnabled = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputed on every broadcast of either registered action, whatever the intent
            // carries.
            boolean newEnabled = WifiHelper.getInstance(context).isConnectedToCdr();
            if (wifiEnabled != newEnabled) {
                wifiEnabled = newEnabled;
                LogUtil.shared.debug("onReceive Wi-Fi 状态 ", String.valueOf(wifiEnabled));
                if (!wifiEnabled) {
                    // Finished by class name through ActivityCollector, so any open instance of
                    // these screens closes, not just the one that registered this receiver.
                    ActivityCollector.finish(TsImageActivity.class.getName());
                    ActivityCollector.finish(TsVideoActivity.class.getName());
                    ActivityCollector.finish(DeviceFileActivity.class.getName());
                    ActivityCollector.finish(DeviceDetailV2Activity.class.getName());
                }
            }
        }
    }
}
