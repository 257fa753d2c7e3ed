/*
 * Shows one media type's local files in a pull-to-refresh list and handles opening and deleting
 * them. loadFiles asks MediaV2FileViewModel to load. Results come back through its files LiveData,
 * observed in onViewCreated, and pass to onFilesChanged and updateList, which build the adapter on
 * first use and swap the data afterwards. Loading is triggered on resume, when the fragment is
 * shown again, and on pull-to-refresh. Selection mode, and select-all or cancel commands received
 * as String events from EventBus, are passed on to FileListAdapter. showDeleteConfirm and
 * deleteSelected remove the selected files from disk and from the shared list.
 */
package app.media.file;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialog;

import com.android.model.file.FileType;
import com.android.model.file.LocalFileInfo;
import com.android.mvvm.base.BaseFragment;
import com.android.mvvm.base.OnItemClickListener;
import com.solrino.recorder.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import driving.recorder.ui.mediav2.image.MediaV2ImageActivity;
import driving.recorder.ui.mediav2.video.MediaV2VideoViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FileListFragment extends BaseFragment<MediaV2FileViewModel> implements OnRefreshListener, OnItemClickListener<LocalFileInfo> {
    /**
     * Views found by id, cached per id by _$_findCachedViewById and emptied in onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private final FileType fileType;
    private FileListAdapter adapter;
    /**
     * Kept when the view is destroyed, so onCreateView returns the same inflated layout.
     */
    private View rootView;

    public FileListFragment(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Runs when the confirm dialog is accepted; function0 is the callback passed to
     * showDeleteConfirm, and it runs after the deletion.
     */
    private static final void deleteSelected(FileListFragment listFragment, Function0 function0, ConfirmDialog confirmDialog) {
        confirmDialog.dismissDialog();
        Object value = listFragment.getViewModel().getFiles().getValue();
        ArrayList<LocalFileInfo> arrayList = (ArrayList) value;
        FileListAdapter adapter = listFragment.adapter;
        for (LocalFileInfo localFileInfo : adapter.getSelectedFiles()) {
            // Only files still present in the LiveData list are deleted, and both the media file
            // and its thumbnail are removed from disk.
            if (arrayList.contains(localFileInfo)) {
                new File(localFileInfo.getPath()).delete();
                new File(localFileInfo.getThumb()).delete();
                // The index is read before removal so that notifyItemRemoved names the row the
                // item occupied.
                int index = arrayList.indexOf(localFileInfo);
                arrayList.remove(localFileInfo);
                RecyclerView.Adapter adapter2 = listFragment.adapter;
                if (adapter2 != null) {
                    adapter2.notifyItemRemoved(index);
                }
            }
        }
        // Setting the now shorter list back on the LiveData notifies its observers, which leads to
        // updateList and the empty-view check.
        listFragment.getViewModel().getFiles().setValue(arrayList);
        RecyclerView.Adapter adapter3 = listFragment.adapter;
        if (adapter3 != null) {
            // Rebinding the remaining rows refreshes the positions their click listeners captured.
            adapter3.notifyItemRangeChanged(0, arrayList.size());
        }
        if (function0 != null) {
            function0.invoke();
        }
    }

    private final void loadFiles() {
        getViewModel().loadFiles(this.fileType);
    }

    /**
     * Besides updating the list, posts "hide" or "show" on EventBus depending on whether any files
     * are present; a null list counts as empty.
     */
    private static final void onFilesChanged(FileListFragment fragment, ArrayList<LocalFileInfo> arrayList) {
        fragment.updateList(arrayList);
        String str = (arrayList == null || arrayList.isEmpty()) ? "hide" : "show";
        EventBus.getDefault().post(str);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    private final void updateList(ArrayList<LocalFileInfo> arrayList) {
        // z is true only for a non-null, non-empty list.
        boolean z = (arrayList == null) ? false : !arrayList.isEmpty();
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).finishRefresh();
        updateEmptyView(z);
        // The first delivery creates the adapter around this list, with this fragment as click
        // listener. Later deliveries clear the selection and hand the new list to the base
        // adapter.
        if (this.adapter == null) {
            Context requireContext = requireContext();
            this.adapter = new FileListAdapter(requireContext, arrayList, this, this.fileType);
            ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).setAdapter(this.adapter);
            return;
        }
        FileListAdapter adapter = this.adapter;
        adapter.clearSelection();
        FileListAdapter adapter2 = this.adapter;
        adapter2.notifyDataSetChanged(arrayList);
    }

    /**
     * With files present, both empty placeholders are hidden. Otherwise the one matching fileType
     * is shown: video for VIDEO, picture for every other type.
     */
    private final void updateEmptyView(boolean z) {
        if (!z) {
            if (this.fileType == FileType.VIDEO) {
                _$_findCachedViewById(R.id.emptyPicture).setVisibility(View.GONE);
                _$_findCachedViewById(R.id.emptyVideo).setVisibility(View.VISIBLE);
            } else {
                _$_findCachedViewById(R.id.emptyPicture).setVisibility(View.VISIBLE);
                _$_findCachedViewById(R.id.emptyVideo).setVisibility(View.GONE);
            }
        } else {
            _$_findCachedViewById(R.id.emptyPicture).setVisibility(View.GONE);
            _$_findCachedViewById(R.id.emptyVideo).setVisibility(View.GONE);
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Looks up a view once per id under the current root and caches it. It returns null while
     * there is no view or no match, and misses are not cached.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            View findViewById = view2.findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(id, findViewById);
            return findViewById;
        }
        return view;
    }

    @Override // com.android.mvvm.base.BaseFragment
    public MediaV2FileViewModel createViewModel() {
        Application application = requireActivity().getApplication();
        return new MediaV2FileViewModel(application);
    }

    /**
     * If the fragment is hidden, the callback runs at once and nothing is deleted. With no adapter
     * or an empty selection, it returns without calling the callback. Otherwise a dialog showing
     * the selected count hands off to deleteSelected.
     */
    public final void showDeleteConfirm(Function0<Unit> function0) {
        if (isHidden()) {
            if (function0 != null) {
                function0.invoke();
                return;
            }
            return;
        }
        FileListAdapter adapter = this.adapter;
        int size = 0;
        if (adapter != null) {
            ArrayList<LocalFileInfo> selectedFiles = adapter.getSelectedFiles();
            if (selectedFiles != null) {
                size = selectedFiles.size();
            }
        }
        if (size == 0) {
            return;
        }
        new ConfirmDialog(getActivity()).setTitle("确定删除").setMessage("已选择" + size + "个文件").setOnConfirmListener(dialog -> deleteSelected(this, function0, dialog)).show();
    }

    /**
     * Opens the video viewer for VIDEO items and the image viewer for all others. It passes the
     * thumbnail as image_url, the file path as video_url and the list position, with request code
     * 200.
     */
    @Override // com.android.mvvm.base.OnItemClickListener
    public void onItemClick(int position, LocalFileInfo model) {
        Intent intent = new Intent();
        if (model.getFileType() == FileType.VIDEO) {
            intent.setClass(requireActivity(), MediaV2VideoViewActivity.class);
        } else {
            intent.setClass(requireActivity(), MediaV2ImageActivity.class);
        }
        intent.putExtra("image_url", model.getThumb());
        intent.putExtra("video_url", model.getPath());
        intent.putExtra("position", position);
        startActivityForResult(intent, 200);
    }

    /**
     * Returns null while no files have arrived and the adapter does not yet exist, and Unit once
     * the mode has been passed on.
     */
    public final Unit setSelectionMode(boolean z) {
        FileListAdapter adapter = this.adapter;
        if (adapter == null) {
            return null;
        }
        adapter.setSelectionMode(z);
        return Unit.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates only on the first call; later calls reuse rootView.
        if (this.rootView == null) {
            this.rootView = getLayoutInflater().inflate(com.gaib.driving.R.layout.fragment_mediav2_file, viewGroup, false);
        }
        // Registration here is matched by unregistration in onDestroyView, so a second
        // onCreateView on this instance registers it once again.
        EventBus.getDefault().register(this);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        _$_clearFindViewByIdCache();
    }

    /**
     * Reloads whenever the fragment becomes visible again, because show and hide changes do not
     * run onResume.
     */
    @Override // androidx.fragment.app.Fragment
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (!z) {
            loadFiles();
        }
    }

    /**
     * Every String posted on EventBus reaches this method on the main thread and is stored as the
     * adapter's pending filter; it is dropped while no adapter exists. Because the subscription is
     * sticky, registering also delivers the latest String sent with postSticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(String string) {
        FileListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setFilter(string);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnRefreshListener(this);
        // The observer is tied to the view lifecycle, so it stops with the view and is added again
        // for each new view.
        getViewModel().getFiles().observe(getViewLifecycleOwner(), list -> onFilesChanged(this, (ArrayList) list));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadFiles();
    }
}
