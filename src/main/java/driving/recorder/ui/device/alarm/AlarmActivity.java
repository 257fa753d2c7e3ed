/*
 * Shows a device's alarms as tabs over a ViewPager2, with one AlarmListFragment page per alarm
 * type id. onCreate reads the device id from the launching intent and adds one tab per title. It
 * then builds the fragments in id order and hands them to FragmentPageAdapter, and
 * TabLayoutMediator links the tabs to the pages and labels each tab through configureTab.
 * alarmTypeIds and tabTitles are paired by position, so they must keep the same length and order.
 */
package driving.recorder.ui.device.alarm;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.alarm.AlarmListFragment;
import app.alarm.FragmentPageAdapter;

import com.android.mvvm.base.BaseViewModel;
import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

//告警
public final class AlarmActivity extends HeaderActivity<BaseViewModel> {

    /**
     * Views already found by id, so repeated lookups skip findViewById; only non-null results are
     * ever stored.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();


    /**
     * Each id goes to one AlarmListFragment in this order: position 0 gets -1, position 1 gets 3,
     * and so on. The tab title at the same index in tabTitles labels that page.
     */
    private final List<Integer> alarmTypeIds =
            CollectionsKt.listOf(new Integer[]{-1, 3, 15, 16, 17, 18});

    private final List<String> tabTitles = CollectionsKt.listOf(new String[]{
            "全部",
            "围栏",
            "碰撞",
            "急加速",
            "急刹车",
            "急拐弯"
    });

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.cachedViews;
        View viewFindViewById = map.get(Integer.valueOf(i));
        // On a miss the lookup falls back to findViewById. A null result is not cached, so an
        // absent id is searched again on every call.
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
    public BaseViewModel createViewModel() {
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        return new BaseViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_device_warn;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle("设备告警");
        // A missing device_id becomes an empty string, which every fragment then receives.
        String stringExtra = getIntent().getStringExtra("device_id");
        if (stringExtra == null) {
            stringExtra = "";
        }


        // TabLayoutMediator.attach below clears these tabs and rebuilds one per adapter page, so
        // the labels that end up showing come from configureTab.
        for (String str: tabTitles) {
            TabLayout.Tab tabNewTab = ((TabLayout) _$_findCachedViewById(R$id.tabLayout)).newTab();
            Intrinsics.checkNotNullExpressionValue(tabNewTab, "tabLayout.newTab()");
            tabNewTab.setText(str);
            ((TabLayout) _$_findCachedViewById(R$id.tabLayout)).addTab(tabNewTab);
        }

        ArrayList arrayList = new ArrayList<>();
        Iterator<Integer> it2 = this.alarmTypeIds.iterator();
        while (it2.hasNext()) {
            arrayList.add(new AlarmListFragment(stringExtra, it2.next().intValue()));
        }
        ((ViewPager2) _$_findCachedViewById(R$id.viewPager)).setAdapter(new FragmentPageAdapter(this, arrayList));
        new TabLayoutMediator((TabLayout) _$_findCachedViewById(R$id.tabLayout), (ViewPager2) _$_findCachedViewById(R$id.viewPager),
                (tab, i) -> AlarmActivity.configureTab(this, tab, i)).attach();
    }

    /**
     * The mediator calls this for each page position i. Six ids give positions 0–5, so
     * tabTitles.get(i) stays in range only while both lists have the same size.
     */
    private static final void configureTab(AlarmActivity this$0, TabLayout.Tab tab, int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(tab, "tab");
        tab.setText(this$0.tabTitles.get(i));
    }
}
