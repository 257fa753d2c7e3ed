/*
 * Lists one device channel's alarms in a pull-to-refresh, load-more list backed by AlarmViewModel.
 * onViewCreated reads the device id and channel from the arguments and subscribes to the view
 * model's load result and refresh signal. It then shows a loading dialog and requests the first
 * page. Each load result closes the dialog, ends the pending refresh or load-more gesture, and
 * hands the view model's alarm list to renderList. renderList either redraws all rows or appends
 * the new range, then switches between the list and the empty view. Tapping an alarm marks it read
 * when it is unread, then opens LocationActivity with its position, or shows a dialog when it has
 * no coordinates.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;

import com.android.model.device.AlarmInfo;
import com.android.model.device.DeviceLatlng;
import com.android.mvvm.base.BaseFragment;
import com.android.mvvm.base.OnItemClickListener;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import driving.recorder.ui.media.location.LocationActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.google.gson.Gson;

public final class AlarmListFragment extends BaseFragment<AlarmViewModel> implements OnRefreshLoadMoreListener, OnItemClickListener<AlarmInfo> {

    /**
     * Holds views looked up by id, filled lazily by _$_findCachedViewById and cleared in
     * onDestroyView so that views from a destroyed hierarchy are not returned.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();
    private int channel;
    private String deviceId;
    /**
     * Created in onViewCreated; onLoadFinished throws if a load result arrives before that.
     */
    private LoadingDialog loadingDialog;

    /**
     * Null until the first renderList call, which creates it; later renders reuse it.
     */
    private AlarmAdapter adapter;
    /**
     * Inflated once and returned again on later onCreateView calls.
     */
    private View rootView;

    /**
     * The fragment manager restores the page through this constructor; the device and channel
     * come back from the arguments.
     */
    public AlarmListFragment() {
    }

    /**
     * Stores the device and channel in the arguments bundle as well, so a page recreated through
     * the no-arg constructor can read them back in onViewCreated.
     */
    public AlarmListFragment(String deviceId, int channel) {
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        this.deviceId = deviceId;
        this.channel = channel;
        Bundle arguments = new Bundle();
        arguments.putString("device_id", deviceId);
        arguments.putInt("channel", channel);
        setArguments(arguments);
    }

    /**
     * Counts the whole list, not the last page, with a null list counting as 0. After a refresh of
     * 7 alarms this is false, so load-more stays off; with 10 or more it is turned on.
     */
    private final boolean hasFullPage() {
        ArrayList<AlarmInfo> arrayList = getViewModel().getAlarmList().getValue();
        return (arrayList == null ? 0 : arrayList.size()) >= 10;
    }

    private final void loadMore() {
        getViewModel().loadMoreAlarms(this.deviceId, this.channel);
    }

    private final void refreshAlarms() {
        getViewModel().refreshAlarms(this.deviceId, this.channel);
    }

    private static final void onLoadFinished(AlarmListFragment alarmListFragment, Boolean bool) {
        Intrinsics.checkNotNullParameter(alarmListFragment, "this$0");
        LoadingDialog loadingDialog2 = alarmListFragment.loadingDialog;
        if (loadingDialog2 == null) {
            // This call throws, so the null assignment after it never runs.
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog2 = null;
        }
        loadingDialog2.dismissDialog();
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            ((SmartRefreshLayout) alarmListFragment._$_findCachedViewById(R$id.refreshLayout)).finishRefresh();
            ((SmartRefreshLayout) alarmListFragment._$_findCachedViewById(R$id.refreshLayout)).setEnableLoadMore(alarmListFragment.hasFullPage());
        } else {
            ((SmartRefreshLayout) alarmListFragment._$_findCachedViewById(R$id.refreshLayout)).finishLoadMore();
        }
        alarmListFragment.renderList(alarmListFragment.getViewModel().getAlarmList().getValue(), bool.booleanValue());
    }

    /**
     * Only a true signal reloads from the first page; false is ignored.
     */
    private static final void onReloadSignal(AlarmListFragment alarmListFragment, Boolean bool) {
        Intrinsics.checkNotNullParameter(alarmListFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            alarmListFragment.refreshAlarms();
        }
    }

    @SuppressLint({"NotifyDataSetChanged"})
    private final void renderList(ArrayList<AlarmInfo> arrayList, boolean isRefresh) {
        // A load-more result that reaches a view with no adapter yet (a recreated page) is drawn
        // whole, as a refresh is.
        if (isRefresh || this.adapter == null) {
            // On the first render the adapter is built around the given list and attached to the
            // RecyclerView. Later refreshes hand the new list to the base adapter's
            // notifyDataSetChanged(list).
            AlarmAdapter alarmAdapter = this.adapter;
            if (alarmAdapter == null) {
                Context requireContext = requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                this.adapter = new AlarmAdapter(requireContext, arrayList, this);
                ((RecyclerView) _$_findCachedViewById(R$id.recyclerView)).setAdapter(this.adapter);
            } else if (alarmAdapter != null) {
                alarmAdapter.notifyDataSetChanged(arrayList);
            }
            updateEmptyState(arrayList);
        } else {
            ArrayList<AlarmInfo> arrayList2 = new ArrayList<>();
            ArrayList<AlarmInfo> arrayList3 = getViewModel().getAlarmList().getValue();
            // A null list from the view model is treated as an empty one.
            if (arrayList3 != null) {
                arrayList2 = arrayList3;
            }
            AlarmAdapter alarmAdapter2 = this.adapter;
            Intrinsics.checkNotNull(alarmAdapter2);
            // The adapter takes the view model's new list; the inserted range starts at the current
            // item count, and its length is the number of alarms the new page added.
            int itemCount = alarmAdapter2.getItemCount();
            int size = arrayList2.size() - itemCount;
            AlarmAdapter alarmAdapter3 = this.adapter;
            Intrinsics.checkNotNull(alarmAdapter3);
            alarmAdapter3.setData(arrayList2);
            // Example: with 10 rows shown and the view model list now at 20, setData swaps in the
            // 20-item list and rows 10 to 19 are announced as inserted.
            alarmAdapter3.notifyItemRangeInserted(itemCount, size);
        }
        // Both branches end by updating the empty view from the adapter's own data.
        AlarmAdapter alarmAdapter4 = this.adapter;
        Intrinsics.checkNotNull(alarmAdapter4);
        updateEmptyState(alarmAdapter4.getData());
    }

    /**
     * Shows child index 1 when the list is null or empty, and child 0 otherwise.
     */
    private final void updateEmptyState(ArrayList<AlarmInfo> arrayList) {
        ((ViewSwitcher) _$_findCachedViewById(R$id.viewSwitcher)).setDisplayedChild((arrayList == null || arrayList.isEmpty()) ? 1 : 0);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    /**
     * On a cache miss it searches the current fragment view. It returns null when there is no view
     * or the id is not found, and only non-null results are cached.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.cachedViews;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                view = null;
            } else {
                view = view2.findViewById(i);
                if (view != null) {
                    map.put(Integer.valueOf(i), view);
                }
            }
        }
        return view;
    }

    @Override
    public AlarmViewModel createViewModel() {
        // The view model is built directly with the Application, not with the activity, as its
        // context.
        Application application = requireActivity().getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
        return new AlarmViewModel(application);
    }

    @Override
    public void onItemClick(int i, AlarmInfo alarmInfo) {
        Intrinsics.checkNotNullParameter(alarmInfo, "model");
        // Only an alarm_read value of 0 triggers the mark-read request to the view model.
        if (alarmInfo.getAlarm_read() == 0) {
            getViewModel().markAlarmRead(alarmInfo.getAlarm_id());
        }
        Intent intent = new Intent(requireActivity(), LocationActivity.class);
        DeviceLatlng alarm_latlng = alarmInfo.getAlarm_latlng();
        boolean hasVideos = false;
        // Coordinates are stored longitude first: index 1 becomes "lat" and index 0 becomes "lng".
        // Fewer than two entries, or a null list, leads to the dialog at the end instead.
        if (!(alarm_latlng.getCoordinates() == null || alarm_latlng.getCoordinates().size() < 2)) {
            List<Double> coordinates = alarm_latlng.getCoordinates();
            Intrinsics.checkNotNull(coordinates);
            intent.putExtra("lat", coordinates.get(1).doubleValue());
            List<Double> coordinates2 = alarm_latlng.getCoordinates();
            Intrinsics.checkNotNull(coordinates2);
            intent.putExtra("lng", coordinates2.get(0).doubleValue());
            intent.putExtra("device_name", alarmInfo.getAlarm_device_name());
            intent.putExtra("address", alarmInfo.getAlarm_address());
            intent.putExtra("date", alarmInfo.getAlarm_date());
            // The title joins the car plate and the description with no separator.
            intent.putExtra("title", Intrinsics.stringPlus(alarmInfo.getAlarm_car_plate(), alarmInfo.getAlarm_desc()));
            if (!(alarmInfo.getAlarm_videourls() == null || alarmInfo.getAlarm_videourls().isEmpty())) {
                hasVideos = true;
            }
            // The alarm id and the video list are added only when there is at least one video. The
            // list is turned into a single JSON string with Gson so it travels as one extra.
            if (hasVideos) {
                intent.putExtra("alarm_id", alarmInfo.getAlarm_id());
                intent.putExtra("video_url", new Gson().toJson(alarmInfo.getAlarm_videourls()));
            }
            startActivity(intent);
            return;
        }
        // Without usable coordinates no activity opens; a confirm dialog shows a fixed message
        // instead.
        new ConfirmDialog(getActivity()).setMessage("暂无位置信息").show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        if (this.rootView == null) {
            // Inflated with the fragment's own layout inflater and reused when the view is
            // recreated.
            this.rootView = getLayoutInflater().inflate(R.layout.fragment_alarm, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView means lookups for the next view search the new
        // hierarchy instead of returning stale views.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        refreshAlarms();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Reading from the arguments rather than the fields covers pages recreated through the
        // no-arg constructor.
        this.deviceId = requireArguments().getString("device_id");
        this.channel = requireArguments().getInt("channel");
        ((SmartRefreshLayout) _$_findCachedViewById(R$id.refreshLayout)).setOnRefreshLoadMoreListener(this);
        // The dialog must exist before the observers below can fire, because onLoadFinished
        // dismisses it.
        this.loadingDialog = new LoadingDialog(requireActivity());
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are registered again on the next onViewCreated.
        getViewModel().getLoadResult().observe(getViewLifecycleOwner(), bool -> onLoadFinished(this, bool));
        getViewModel().getRefreshSignal().observe(getViewLifecycleOwner(), bool -> onReloadSignal(this, bool));
        LoadingDialog loadingDialog2 = this.loadingDialog;
        if (loadingDialog2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog2 = null;
        }
        loadingDialog2.show();
        // Requests the first page; the dialog shown above is dismissed when onLoadFinished handles
        // the result.
        refreshAlarms();
    }
}
