/*
 * Lists the files that RequestRescueViewModel fetches from the device folder named by the
 * activity's "type" extra. The files are ordered with DescendingDateComparator, a header row goes
 * before each change of day, and the result fills a two-column staggered grid. A tapped file opens
 * from its external cache copy when one exists; otherwise it is downloaded there first, and the
 * viewer opens when downloadResult emits. picture and picturePath carry the selection through the
 * tap, the download and the viewer's result.
 */
package ga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.dialog.LoadingDialog;

import com.android.mvvm.base.BaseFragment;
import com.gaib.driving.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import device.rescue.RequestRescueViewModel;

import driving.recorder.ui.device.file.image.TsV2ImageActivity;
import driving.recorder.ui.device.loop.DescendingDateComparator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.apache.commons.net.ftp.FTPFile;

import video.adapter.CustomerAdapter;
import video.adapter.VideoItem;

/**
 * Pictures on the recorder's card, grouped by day. A tapped picture is fetched into the external
 * cache over FTP and opened in the viewer, which can delete it on the device.
 */
public final class DevicePictureFragment extends BaseFragment<RequestRescueViewModel> {
    private String type;
    private VideoItem picture;
    private String picturePath;
    private LoadingDialog loading;

    @Override
    public RequestRescueViewModel createViewModel() {
        return new RequestRescueViewModel(requireActivity().getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_loop_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String extra = requireActivity().getIntent().getStringExtra("type");
        // Without the extra, the folder defaults to "Catch/Picture".
        type = extra == null ? "Catch/Picture" : extra;
        loading = new LoadingDialog(requireActivity());
        ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout)).setOnRefreshListener(layout -> getViewModel().fetchDevicesInBackground(type));
        getViewModel().getDeviceList().observe(getViewLifecycleOwner(), files -> showPictures(view, files));
        // Any emission opens the viewer, whatever value it carries.
        getViewModel().getDownloadResult().observe(getViewLifecycleOwner(), result -> openPicture());
        getViewModel().fetchDevicesInBackground(type);
    }

    private void showPictures(View view, List<FTPFile> files) {
        ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout)).finishRefresh();
        // Days are formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<VideoItem> items = new ArrayList<>();
        String day = null;
        for (FTPFile file : CollectionsKt.sortedWith(files, new DescendingDateComparator<FTPFile>())) {
            String fileDay = format.format(file.getTimestamp().getTime());
            if (!fileDay.equals(day)) {
                day = fileDay;
                // Type 0 rows are day headers and type 1 rows are files. Three files on two days
                // give five rows: header, file, file, header, file.
                items.add(new VideoItem(0, null, day));
            }
            items.add(new VideoItem(1, file, null));
        }
        ((ViewSwitcher) view.findViewById(R.id.viewSwitcher)).setDisplayedChild(items.isEmpty() ? 1 : 0);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Two spans, laid out vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        CustomerAdapter adapter = new CustomerAdapter(items, type);
        adapter.setOnItemClick((v, position) -> {
            // The click position indexes items, header rows included.
            selectPicture(items.get(position));
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(adapter);
    }

    private void selectPicture(VideoItem item) {
        picture = item;
        File folder = new File(requireContext().getExternalCacheDir(), type);
        folder.mkdirs();
        // The local copy takes the file's name inside a cache folder named like the device folder.
        picturePath = new File(folder, item.getFile().getName()).getPath();
        // An existing local copy is opened without downloading it again.
        if (new File(picturePath).exists()) {
            openPicture();
            return;
        }
        loading.show();
        // The remote path is the folder and the file name; the download goes to picturePath.
        getViewModel().downloadFile(type + "/" + item.getFile().getName(), picturePath);
    }

    private void openPicture() {
        // This also runs on the cached-copy path, where the dialog was never shown.
        loading.dismissDialog();
        Intent intent = new Intent(requireContext(), TsV2ImageActivity.class);
        intent.putExtra("image_url", picturePath);
        intent.putExtra("pictureName", picture.getFile().getName());
        intent.putExtra("pictureFile", picture);
        // The request code 200 is matched in onActivityResult.
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the local copy is removed, so a later tap downloads the file again, and
            // the list is fetched again from the device.
            new File(picturePath).delete();
            getViewModel().fetchDevicesInBackground(type);
        }
    }
}
