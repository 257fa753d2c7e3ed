package app.device.file;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.android.model.ResponseInfo;
import com.android.model.file.FileHandler;
import com.android.model.file.FileInfo;
import com.android.model.file.FileType;
import com.android.mvvm.base.BaseViewModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists one folder of the recorder's card over its HTTP interface.
 */
public final class DeviceFileViewModel extends BaseViewModel {
    private static final Pattern FILE = Pattern.compile("<file>(.*?)</file>", Pattern.DOTALL);
    private final MutableLiveData<ArrayList<FileInfo>> files = new MutableLiveData<>();

    public DeviceFileViewModel(Application application) {
        super(application);
    }

    public final MutableLiveData<ArrayList<FileInfo>> getFiles() {
        return files;
    }

    public final void loadFiles(String ip, FileType fileType) {
        new Thread(() -> {
            String url = "http://" + ip + ":" + Integer.getInteger("dashcam.httpPort", 80) + "/" + FileHandler.Companion.getFilePath(fileType);
            ResponseInfo<String> response = getRepository().getDeviceFile(url);
            ArrayList<FileInfo> list = new ArrayList<>();
            if (response.getStatus() == ResponseInfo.OK) {
                Matcher file = FILE.matcher(response.getData());
                while (file.find()) {
                    String body = file.group(1);
                    list.add(new FileInfo(fileType, field(body, "name"), field(body, "url"), field(body, "delUrl"), field(body, "lockUrl"),
                            field(body, "thumb"), field(body, "gpsName"), field(body, "date"), field(body, "ymd"), field(body, "duration")));
                }
            }
            files.postValue(list);
        }).start();
    }

    private static String field(String body, String name) {
        Matcher value = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        // A missing tag yields an empty string rather than null, and only the first occurrence
        // inside the body is used, trimmed.
        return value.find() ? value.group(1).trim() : "";
    }
}
