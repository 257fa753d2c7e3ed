/*
 * Lists the user's devices in a refreshable list and lets the user rename, unbind or switch to
 * one, with a DeviceViewModel doing the work. Each device-list result is observed in one place: it
 * stops the loading and refresh indicators, may store the first device in UserPrefs, and rebuilds
 * the RecyclerView through showDeviceList. Successful rename and unbind results trigger a reload,
 * and a successful switch closes the activity. Tapping a row opens a bottom sheet of actions, and
 * the adapter's change callback opens a switch confirmation. Views are looked up through a
 * per-activity id-to-view cache.
 */
package driving.recorder.ui.device.switch_;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;

import com.android.model.device.Device;
import com.android.model.device.SaveDeviceInfo;
import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.UserPrefs;

import app.device.DeviceSwitchAdapter;
import app.device.DeviceViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.google.gson.Gson;

import statusbar.StatusBarHelper;

public final class DeviceSwitchActivity extends HeaderActivity<DeviceViewModel> implements OnRefreshLoadMoreListener {

    /**
     * Filled lazily by _$_findCachedViewById, so each view id is searched in the hierarchy at most
     * once while it is found.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private LoadingDialog loadingDialog;
    private boolean shouldSaveSelection;

    @Override
    public DeviceViewModel createViewModel() {
        return new DeviceViewModel(getApplication());
    }

    @Override
    public int getDisplayView() {
        return com.gaib.driving.R.layout.activity_device_switch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, com.gaib.driving.R.color.white);
        setActionBarBackgroundColor(Color.WHITE);
        setTitle("切换设备");
        loadingDialog = new LoadingDialog(this);
        // Runs for every list load, whether it comes from the first load, pull-to-refresh, unbind
        // or rename. The loading dialog is dismissed first, so a failed load does not leave it
        // spinning.
        getViewModel().getListResult().observe(this, success -> {
            loadingDialog.dismissDialog();
            if (success) {
                ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).finishRefresh();
                ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setEnableLoadMore(false);
            } else {
                ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).finishLoadMore();
            }
            // A null list value means nothing has been loaded, so neither the list nor the empty
            // view is touched.
            if (getViewModel().getDeviceListData().getValue() != null) {
                // Set only after a successful rename, and never cleared here, so from then on
                // every later reload also rewrites the stored selection. An empty reloaded list
                // (the last device unbound) leaves the stored selection as it is.
                if (shouldSaveSelection && !getViewModel().getDeviceListData().getValue().isEmpty()) {
                    // Store the first device of the reloaded list as the selected device
                    SaveDeviceInfo saveDeviceInfo = new SaveDeviceInfo(
                            getViewModel().getDeviceListData().getValue().get(0).getUserId(),
                            getViewModel().getDeviceListData().getValue().get(0).getId(),
                            getViewModel().getDeviceListData().getValue().get(0).getDeviceCode(),
                            Boolean.TRUE);
                    // The whole selection is kept as a Gson JSON string, and user id and device
                    // code are also stored on their own.
                    UserPrefs.Companion.obtain(this).setSaveDeviceInfo(new Gson().toJson(saveDeviceInfo));
                    UserPrefs.Companion.obtain(this).setUserId(getViewModel().getDeviceListData().getValue().get(0).getUserId());
                    UserPrefs.Companion.obtain(this).setDeviceCarSeries(getViewModel().getDeviceListData().getValue().get(0).getDeviceCode());
                }
                // The list is rebuilt with a new adapter on every result instead of updating the
                // old one.
                showDeviceList(getViewModel().getDeviceListData().getValue());
            }
        });

        // Only this first load shows the loading dialog. Refreshes and reloads after unbind or
        // rename rely on the refresh layout or on nothing.
        loadingDialog.show();
        getViewModel().loadDeviceList();

        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnRefreshLoadMoreListener(this);

        // A failed unbind leaves the shown list as it is, because no reload is made.
        getViewModel().getUnbindResult().observe(this, success -> {
            if (success) {
                getViewModel().loadDeviceList();
            }
        });

        // After a successful rename, the stored selection is blanked and the list is reloaded. The
        // flag makes the list observer store the first device of the reloaded list.
        getViewModel().getUpdateResult().observe(this, success -> {
            if (success) {
                UserPrefs.Companion.obtain(this).setSaveDeviceInfo("");
                getViewModel().loadDeviceList();
                shouldSaveSelection = true;
            }
        });

        // A failed switch keeps this screen open, so the user can pick again.
        getViewModel().getChangeResult().observe(this, success -> {
            if (success) {
                finish();
            }
        });
    }

    /**
     * Confirming passes the device code, not the id, to changeDevice, and the change-result
     * observer then closes the activity.
     */
    private void showSwitchDialog(ArrayList<Device> data, int position) {
        new ConfirmDialog(this)
                .setTitle("切换设备")
                .setMessage(data.get(position).getDeviceName())
                .setMessageColor(getResources().getColor(com.gaib.driving.R.color.color_12171F))
                .setConfirmText("确定")
                .setConfirmTextColor(getResources().getColor(com.gaib.driving.R.color.color_1068E9))
                .setOnConfirmListener(dialog -> {
                    dialog.dismissDialog();
                    getViewModel().changeDevice(data.get(position).getDeviceCode());
                }).show();
    }

    /**
     * The click lambdas capture this exact list, so positions from the adapter index into the data
     * the adapter shows. The callbacks expect a return value, and null is returned because none is
     * used.
     */
    private void showDeviceList(ArrayList<Device> data) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).setLayoutManager(linearLayoutManager);
        DeviceSwitchAdapter adapter = new DeviceSwitchAdapter(data);
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).setAdapter(adapter);

        adapter.setOnItemClick((view, integer) -> {
            showOptionsSheet(data, integer);
            return null;
        });

        adapter.setOnItemChangeClick((view, integer) -> {
            showSwitchDialog(data, integer);
            return null;
        });
        updateEmptyState(data);
    }

    /**
     * The sheet's content is set before its child views are looked up, since findViewById on the
     * dialog searches that content. Each action dismisses the sheet before opening its own confirm
     * dialog.
     */
    private void showOptionsSheet(final ArrayList<Device> data, final int position) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, com.gaib.driving.R.style.BottomSheetDialogStyle);
        bottomSheetDialog.setContentView(com.gaib.driving.R.layout.device_bottom_sheet_dialog);
        bottomSheetDialog.show();

        bottomSheetDialog.findViewById(R.id.cardViewCancel).setOnClickListener(view -> bottomSheetDialog.dismiss());

        bottomSheetDialog.findViewById(R.id.llModify).setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            // The input starts with the current name, and confirming sends the device code with
            // whatever text the dialog then holds.
            confirmDialog.setTitle("修改设备").setInputText(data.get(position).getDeviceName())
                    .setInputTextColor(getResources().getColor(com.gaib.driving.R.color.color_12171F))
                    .setConfirmText("确定")
                    .setConfirmTextColor(getResources().getColor(com.gaib.driving.R.color.color_1068E9))
                    .setOnConfirmListener(dialog -> {
                        dialog.dismissDialog();
                        getViewModel().updateDeviceInfo(data.get(position).getDeviceCode(), dialog.getInputText());
                    }).show();
        });
        bottomSheetDialog.findViewById(R.id.llDelete).setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle("确定要删除该设备吗？")
                    .setMessage(data.get(position).getDeviceName())
                    .setMessageColor(getResources().getColor(com.gaib.driving.R.color.color_767982))
                    .setConfirmText("确定")
                    .setConfirmTextColor(getResources().getColor(com.gaib.driving.R.color.color_1068E9))
                    .setOnConfirmListener(dialog -> {
                        dialog.dismissDialog();
                        // Unbinding is keyed by the device id, whereas rename and switch use the
                        // device code.
                        getViewModel().unbindDevice(data.get(position).getId());
                    }).show();
        });

    }

    /**
     * Child 0 is the list and child 1 the empty view. A null or empty list (size 0) selects 1, and
     * a list of 3 devices selects 0.
     */
    private void updateEmptyState(ArrayList<Device> data) {
        boolean hasItems = data != null && !data.isEmpty();
        ((ViewSwitcher) _$_findCachedViewById(R.id.viewSwitcher)).setDisplayedChild(hasItems ? 0 : 1);
    }

    /**
     * Intentionally empty, because a successful load turns load-more off.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The list observer ends the refresh animation when the result arrives.
        getViewModel().loadDeviceList();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view if present, otherwise searches the hierarchy. A missing id is not
     * cached, so it is searched again on every call.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View findViewById = map.get(Integer.valueOf(i));
        if (findViewById != null) {
            return findViewById;
        }
        View findViewById2 = findViewById(i);
        if (findViewById2 == null) {
            return null;
        }
        map.put(Integer.valueOf(i), findViewById2);
        return findViewById2;
    }
}
