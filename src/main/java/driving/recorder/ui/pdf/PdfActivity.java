/*
 * Shows a PDF manual bundled in the app assets in a PDFView, with a loading dialog until it loads
 * or fails. The header action button copies the same asset into the app's external "share"
 * directory and offers it through a system chooser. onAction asks for storage permissions with
 * request code 200. The copy runs at once if checkPermissions returns true, or later from
 * onPermissionsAllowed. If the permission is refused for good under code 200, a dialog leads the
 * user to the app settings page.
 */
package driving.recorder.ui.pdf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.mvvm.base.BaseViewModel;
import com.android.mvvm.base.HeaderActivity;
import com.gaib.driving.R;
import com.github.barteksc.pdfviewer.PDFView;

import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PdfActivity extends HeaderActivity<BaseViewModel> {
    private LoadingDialog loading;
    /**
     * Views already looked up, keyed by resource id. Filled on demand by _$_findCachedViewById and
     * emptied by _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    @Override public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    /**
     * Returns the cached view for the id, or looks it up once and stores it. A missing view
     * returns null and is not cached, so a later call tries findViewById again.
     */
    @Override public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(id), findViewById);
            view = findViewById;
        }
        return view;
    }

    @Override
    public BaseViewModel createViewModel() {
        Application application = getApplication();
        return new BaseViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_pdf;
    }

    @Override
    public void onAction() {
        super.onAction();
        // Code 200 is the same code onPermissionsRefusedNever checks before showing its settings
        // prompt.
        if (checkPermissions(200,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {

            copyPdfAndShare();
        }
    }

    /**
     * 拷贝assets/book.pdf到应用外部存储目录，并使用系统分享方式打开。
     */
    private final void copyPdfAndShare() {
        final Uri result;
        File externalFilesDir = getExternalFilesDir("share");
        // Stays the empty string when there is no external files directory or it has no path.
        String dirPath = "";
        if (externalFilesDir != null) {
            String path = externalFilesDir.getPath();
            if (path != null) {
                dirPath = path;
            }
        }
        File dir = new File(dirPath);
        // The mkdir result is ignored, so a directory that already exists is not an error; it
        // creates only the last path level.
        dir.mkdir();
        final File file = new File(dirPath + File.separator + "book.pdf");
        try {
            InputStream open = getAssets().open("book.pdf");
            // The copy is skipped only when the file exists and has the same byte length as the
            // asset. For example, a 2,000-byte asset with an existing 2,000-byte file is reused,
            // while a 1,500-byte file is overwritten. If the file is missing, the short-circuit
            // leaves the stream unread.
            if (!(file.exists() && kotlin.io.ByteStreamsKt.readBytes(open).length == kotlin.io.FilesKt.readBytes(file).length)) {
                // 比较大小时可能已读完流，复制前重新打开
                open.close();
                open = getAssets().open("book.pdf");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // A 1 MiB buffer; the loop writes each chunk until read returns -1 at end of
                // stream.
                byte[] buffer = new byte[1048576];
                while (true) {
                    int read = open.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            open.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // On API 24 and up, the code builds a content URI through the FileProvider authority
        // packageName + ".fileProvider" and grants the receiver read access. Older versions use a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            result = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", file);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, result);
        // The wildcard MIME type lets any app that accepts an EXTRA_STREAM appear in the chooser.
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "查看"));
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle("用户使用手册");
        showActionButton(true);
        setConfirmText("打开");
        setActionBackgroundColor(0);
        setConfirmTextColor(ContextCompat.getColor(this, R.color.primary));
        setActionElevation(0.0F);
        // The loading dialog is dismissed in both the onLoad and onError callbacks, so it never
        // stays up after the load ends either way.
        loading = new LoadingDialog(this);
        loading.show();


        ((PDFView) _$_findCachedViewById(com.solrino.recorder.R.id.pdfView))
                .fromAsset("book.pdf")
                .onLoad(pages -> {
                    loading.dismissDialog();
                })
                .onError(error -> {
                    loading.dismissDialog();
                })
                .load();


    }

    @Override
    public void onPermissionsAllowed(int requestCode, String[] perms, int[] grantResults) {
        // The request code is not checked; any granted request starts the copy and share.
        copyPdfAndShare();
    }

    @Override
    public void onPermissionsRefusedNever(int requestCode, String[] perms, int[] grantResults) {
        // Only the storage request made in onAction leads to the settings prompt.
        if (requestCode == 200) {
            new ConfirmDialog(this)
                .setMessage("请允许访问存储权限以继续")
                .setConfirmText("去设置")
                .setOnConfirmListener(dialog -> {
                    dialog.dismissDialog();
                    goToAppSettingsPage();
                }).show();
        }
    }
}
