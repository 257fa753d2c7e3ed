/*
 * Shows the files on a connected device as a pull-to-refresh list, one fragment per file type. A
 * refresh calls loadFiles, which checks the device link and asks the view model to load from the
 * current gateway address. The view model's files LiveData then drives showFiles, which fills or
 * updates the adapter and switches to the empty view when there are no files. Tapping a row opens
 * an image or video viewer for a result, and a returned position removes that row.
 */
package app.device.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.android.model.file.FileInfo;
import com.android.model.file.FileType;
import com.android.mvvm.base.BaseFragment;
import com.android.mvvm.base.OnItemClickListener;
import com.gaib.driving.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.LogUtil;
import app.util.WifiHelper;

import driving.recorder.ui.device.file.image.TsImageActivity;
import driving.recorder.ui.device.file.video.TsVideoActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 设备文件UI界面
 */
public final class DeviceFileFragment extends BaseFragment<DeviceFileViewModel> implements com.scwang.smart.refresh.layout.listener.OnRefreshListener, OnItemClickListener<FileInfo> {
    /**
     * File type passed to the view model on each load and logged when the view is created.
     */
    private final FileType fileType;
    private final String ip;
    private final String deviceId;
    /**
     * Address used for the next load; it starts as the constructor ip and is replaced by the
     * gateway address on each passing connection check.
     */
    private String currentIp;
    /**
     * Created by the first showFiles call and updated in place after that.
     */
    private FileListAdapter adapter;
    private final WifiHelper wifiHelper;
    /**
     * Inflated once and returned again on later onCreateView calls, so the same view tree is
     * reused after the view is destroyed.
     */
    private View rootView;
    /**
     * Views looked up by id, filled by _$_findCachedViewById and emptied in onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public DeviceFileFragment(String ip, FileType fileType, String deviceId) {
        this.ip = ip;
        this.fileType = fileType;
        this.deviceId = deviceId;
        this.currentIp = ip;
        wifiHelper = WifiHelper.getInstance(getActivity());
    }

    @Override
    public DeviceFileViewModel createViewModel() {
        return new DeviceFileViewModel(requireActivity().getApplication());
    }

    private void loadFiles() {
        // Without a device link there is nothing to load, so the refresh indicator is stopped to
        // keep it from spinning and the hosting activity is closed.
        if (!wifiHelper.isConnectedToCdr()) {
            ((SmartRefreshLayout) _$_findCachedViewById(com.solrino.recorder.R.id.refreshLayout)).finishRefresh();
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // The gateway address is read again on every load, so loading follows a reconnect to a
        // different address.
        String newIp = wifiHelper.getGatewayIp();
        if (!Objects.equals(currentIp, newIp)) {
            currentIp = newIp;
        }
        // The result arrives later through getFiles(), which onViewCreated observes with
        // showFiles.
        getViewModel().loadFiles(currentIp, fileType);
    }

    /**
     * Observer of the files LiveData: it ends the refresh and picks the list or empty view, then
     * creates the adapter on the first data or hands the new list to the existing one; an empty
     * first list still creates the adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showFiles(ArrayList<FileInfo> fileList) {
        ((SmartRefreshLayout) _$_findCachedViewById(com.solrino.recorder.R.id.refreshLayout)).finishRefresh();
        updateEmptyState(fileList);
        if (adapter == null) {
            adapter = new FileListAdapter(requireContext(), fileList, this);
            ((RecyclerView) _$_findCachedViewById(com.solrino.recorder.R.id.recyclerView)).setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(fileList);
        }
    }

    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    /**
     * Returns the view with the given id and caches each hit; when there is no fragment view yet
     * or the id is absent it returns null without caching, so a later call tries again.
     */
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(id);
            if (view == null) {
                return null;
            }
            cache.put(id, view);
        }
        return view;
    }

    /**
     * Opens a viewer for the tapped file: pictures go to the image screen with their URL, and
     * every other type goes to the video screen with the thumbnail, video URL, device id and a
     * lockable flag that is true only for FileType.VIDEO.
     */
    @Override
    public void onItemClick(int position, FileInfo model) {
        Intent intent = new Intent();
        if (model.getFileType() == FileType.PICTURE) {
            intent.setClass(requireContext(), TsImageActivity.class);
            intent.putExtra("image_url", model.getUrl());
        } else {
            intent.setClass(requireContext(), TsVideoActivity.class);
            intent.putExtra("device_id", deviceId);
            intent.putExtra("image_url", model.getThumb());
            intent.putExtra("video_url", model.getUrl());
            intent.putExtra("lockable", model.getFileType() == FileType.VIDEO);
        }
        // Both viewers get the delete and lock URLs plus the row position, which they send back so
        // onActivityResult knows which row to drop.
        intent.putExtra("delete_url", model.getDelUrl());
        intent.putExtra("lock_url", model.getLockUrl());
        intent.putExtra("position", position);
        // Request code 200 must match the check in onActivityResult.
        startActivityForResult(intent, 200);
    }

    /**
     * Handles a viewer result that asks for the row at the returned position to be removed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 200 && data != null) {
            int position = data.getIntExtra("position", 0);
            ArrayList<FileInfo> dataList = adapter.getData();
            if (dataList != null) dataList.remove(position);
            // The removal is notified, then every row from that position on is rebound, because
            // each row's click listener captured its position at bind time; removing row 2 of 5
            // makes the old rows 3 and 4 rebind as 2 and 3.
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, adapter.getItemCount());
            // Shows the empty view once the last row is gone.
            updateEmptyState(adapter.getData());
        }
    }

    /**
     * Child 1 is shown when the list is null or empty, child 0 otherwise.
     */
    private void updateEmptyState(ArrayList<FileInfo> files) {
        ((ViewSwitcher) _$_findCachedViewById(com.solrino.recorder.R.id.viewSwitcher)).setDisplayedChild(!(files != null && !files.isEmpty()) ? 1 : 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflated tree is reused; onDestroyView only clears the id cache, and later
        // lookups fill it again through getView().
        if (rootView == null) {
            rootView = getLayoutInflater().inflate(R.layout.fragment_device_file, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached child views so none of them outlive this view lifecycle.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle owner, so delivery stops when the view is destroyed and the
        // next onViewCreated subscribes again.
        getViewModel().getFiles().observe(getViewLifecycleOwner(), this::showFiles);
        ((SmartRefreshLayout) _$_findCachedViewById(com.solrino.recorder.R.id.refreshLayout)).setOnRefreshListener(this);
        // Loading starts here only if the page is visible; otherwise setUserVisibleHint starts it
        // when the page becomes visible.
        if (this.getUserVisibleHint()) {
            ((SmartRefreshLayout) _$_findCachedViewById(com.solrino.recorder.R.id.refreshLayout)).autoRefresh();
        }
        LogUtil.shared.debug("FileFragment", "onViewCreated " + fileType);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both pull-to-refresh and autoRefresh end up here.
        loadFiles();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.shared.debug("FileFragment", "isVisibleToUser " + isVisibleToUser);
        // A load starts on becoming visible only when the view exists, no refresh is running and
        // nothing has been loaded yet, so returning to a page that already has files does not
        // reload it.
        if (isVisibleToUser && getView() != null && !((SmartRefreshLayout) _$_findCachedViewById(com.solrino.recorder.R.id.refreshLayout)).isRefreshing()) {
            ArrayList<FileInfo> fileList = getViewModel().getFiles().getValue();
            if (fileList == null || fileList.isEmpty()) {
                ((SmartRefreshLayout) _$_findCachedViewById(com.solrino.recorder.R.id.refreshLayout)).autoRefresh();
            }
        }
    }
}
