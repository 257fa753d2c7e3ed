/*
 * Shows the app name and installed version and runs an in-app update flow. Tapping the update row
 * shows a checking dialog and asks MainViewModel for the latest version; the LiveData result is
 * compared with the installed versionName. A newer version opens a dialog that starts an OkHttp
 * download through the view model. ProgressInterceptor feeds progress into a download dialog while
 * the screen is kept on. DownloadFinishCallback and DownloadErrorCallback route results back here.
 * A finished download is installed at once, or the user first grants install permission in
 * settings, after which onActivityResult retries from apkPath.
 */
package driving.recorder.ui.settings;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.model.version.VersionInfo;
import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.R;

import app.dialog.BaseDialog;
import app.dialog.CheckUpdateDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DownloadDialog;
import app.dialog.VersionUpdateDialog;

import driving.recorder.ui.App;
import driving.recorder.ui.web.WebViewActivity;
import driving.recorder.util.download.ProgressInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lombok.SneakyThrows;

import main.MainViewModel;

import kotlinx.coroutines.Job;

import app.util.CacheManager;
import app.util.ToastHelper;
import app.util.VersionNames;

public final class AboutUsActivity extends HeaderActivity<MainViewModel> {
    /**
     * Path of the last finished download. Kept so onActivityResult can install it after the user
     * returns from the unknown-sources settings page.
     */
    private String apkPath;
    /**
     * Created on each tap of the update row. Null until then, so every reader checks it before
     * use.
     */
    private CheckUpdateDialog updateDialog;
    /**
     * Built in startDownload and cancelled by cancelDownload. It is read there without a null
     * check, so cancelling relies on startDownload having run.
     */
    private Call downloadCall;
    /**
     * Job returned by MainViewModel.download. Cancelled both on user cancel and on download error.
     */
    private Job downloadTask;
    /**
     * Created in startDownload. The progress, finish, error and cancel paths read it without a
     * null check, so they assume a download was started first.
     */
    private DownloadDialog downloadDialog;
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    /**
     * Static entry points let the callback classes in this package reach the private handlers;
     * each one only forwards its argument.
     */
    static void notifyDownloadError(AboutUsActivity activity, String msg) {
        activity.onDownloadError(msg);
    }

    static void notifyDownloadFinish(AboutUsActivity activity, String path) {
        activity.onDownloadFinish(path);
    }

    @Override public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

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
    public MainViewModel createViewModel() {
        Application application = getApplication();
        return new MainViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return com.gaib.driving.R.layout.activity_about_us;
    }

    /**
     * 安装下载好的 APK。
     *
     * @param apkFilePath APK文件路径，为 null 时不执行
     */
    private final void installApk(String apkFilePath) {
        final Uri result;
        // A null path returns silently without starting any activity.
        if (apkFilePath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        final File file = new File(apkFilePath);
        // Same FileProvider authority as used elsewhere. On API 24 and up it uses a content URI
        // with a read grant; on older versions a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = Uri.fromFile(file);
        }
        intent.setDataAndType(result, "application/vnd.android.package-archive");

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 matches the settings page opened by openInstallPermissionSettings. Only a
        // RESULT_OK return retries the install with the stored apkPath.
        if (resultCode == RESULT_OK && requestCode == 200) {
            installApk(this.apkPath);
        }
    }

    @Override
    @SuppressLint("NewApi")
    @SneakyThrows
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setTitle("关于我们");
        // getPackageInfo declares a checked NameNotFoundException, which @SneakyThrows lets
        // onCreate rethrow undeclared. The version name captured here is reused by the update
        // click and the version observer.
        String versionName = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        ((TextView) _$_findCachedViewById(R.id.message)).setText(String.valueOf(getString(com.android.mvvm.R.string.app_name)));

        ((TextView) _$_findCachedViewById(R.id.build)).setText("V " + versionName);
        ((ImageView) _$_findCachedViewById(R.id.imageView)).setOnClickListener(view -> onLogoClick(view));
        ((RelativeLayout) _$_findCachedViewById(R.id.update)).setOnClickListener(view -> onUpdateClick(this, versionName, view));
        ((RelativeLayout) _$_findCachedViewById(R.id.privacyPolicy)).setOnClickListener(view -> onPrivacyPolicyClick(this, view));
        ((RelativeLayout) _$_findCachedViewById(R.id.userAgreement)).setOnClickListener(view -> onUserAgreementClick(this, view));
        // Each VersionInfo the view model emits is compared against the version name captured
        // above.
        getViewModel().getVersionInfo().observe(this, info -> handleVersionInfo(versionName, this, info));
    }

    /**
     * 下载进度更新（主线程）。
     */
    private final void updateDownloadProgress(int progress) {
        // The dialog update is posted to the UI thread because the progress callback may arrive on
        // another thread.
        runOnUiThread(() -> setDownloadProgress(this, progress));
    }

    /**
     * 处理下载完成后的安装或权限提示。
     */
    @SuppressLint({"InlinedApi"})
    private final void onDownloadFinish(final String path) {
        // The keep-screen-on flag is cleared first, whether or not an install follows.
        runOnUiThread(() -> restoreScreenTimeout(this));

        BaseDialog baseDialog = this.downloadDialog;
        // If the download dialog is no longer showing, for example after a cancel, the finished
        // file is not installed.
        if (!baseDialog.isDialogShowing()) {
            return;
        }
        runOnUiThread(() -> installDownloadedApk(this, path));
    }

    /**
     * 处理下载错误（后台线程），恢复屏幕休眠并提示失败。
     */
    private final void onDownloadError(String msg) {
        // The Job is cancelled directly. Dismissing the dialog and clearing the screen flag are
        // posted to the UI thread, while the toast is shown from the calling thread.
        Job task = this.downloadTask;
        if (task != null) {
            task.cancel(null);
        }
        BaseDialog baseDialog = this.downloadDialog;
        runOnUiThread(() -> baseDialog.dismissDialog());
        ToastHelper.showToast("\u4e0b\u8f7dapk\u51fa\u9519");
        runOnUiThread(() -> restoreScreenTimeoutAfterError(this));  // 恢复屏幕休眠

    }

    /**
     * 开始下载 APK：注册进度监听器、创建 Call、显示下载对话框并交给 ViewModel 下载。
     */
    private final void startDownload(String version, String downloadUrl) {
        // The screen stays on until restoreScreenTimeout or restoreScreenTimeoutAfterError clears
        // the flag.
        runOnUiThread(() -> keepScreenOn(this));  // 保持屏幕常亮

        // The progress listener is registered under the download URL before the client that
        // carries ProgressInterceptor is built.
        ProgressInterceptor.registerListener(downloadUrl, (progress, total) -> onDownloadProgress(this, progress, total));

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ProgressInterceptor())
                .build();
        Request request = new Request.Builder()
                .get()
                .url(downloadUrl)
                .build();
        this.downloadCall = client.newCall(request);
        this.downloadDialog = new DownloadDialog(this);
        // The dialog starts at 0 and cannot be closed with back. Its cancel listener cancels both
        // the Job and the Call.
        this.downloadDialog.setProgress(0)
                .setOnCancelListener(dialog -> cancelDownload(this, dialog))
                .setCancelable(false).show();

        MainViewModel viewModel = getViewModel();
        Call call = this.downloadCall;
        DownloadFinishCallback onFinish = new DownloadFinishCallback(this);
        DownloadErrorCallback onError = new DownloadErrorCallback(this);
        // The view model runs the call and invokes the finish or error function; the returned Job
        // is kept for cancellation.
        this.downloadTask = viewModel.download(call, version, onFinish, onError);
    }

    /**
     * 检查本地版本与服务器版本信息，决定提示"已是最新"或弹出更新对话框。
     */
    private static final void handleVersionInfo(String version, AboutUsActivity activity, VersionInfo versionInfo) {
        boolean isLatest;
        if (versionInfo != null) {
            String versionSn = versionInfo.getVersionSn();
            // A comparison result of zero or less is treated as already up to date.
            if (VersionNames.compare(versionSn, version) <= 0) {
                isLatest = true;
            } else {
                isLatest = false;
            }
            if (isLatest) {
                CheckUpdateDialog checkUpdateDialog = activity.updateDialog;
                if (checkUpdateDialog != null) {
                    checkUpdateDialog.setLatest(true);
                }
                // The check dialog first shows the latest state, then a Timer dismisses it 1000 ms
                // later.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Dialog dialog;
                        dialog = activity.updateDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, 1000L);
                return;
            }
            Dialog dialog = activity.updateDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            VersionUpdateDialog versionDialog = new VersionUpdateDialog(activity, com.gaib.driving.R.style.AlertDialogStyle);
            versionDialog.setVersionNumber(String.valueOf(versionInfo.getVersionSn()));
            CacheManager.CacheHelper helper = CacheManager.helper;
            String fileSize = versionInfo.getFileSize();
            // The size string is parsed as a long before formatting, so a non-numeric value throws
            // NumberFormatException.
            versionDialog.setSize(helper.formatSize(Long.parseLong(fileSize)));
            String publishTime = versionInfo.getPublishTime();
            // Only the text before the first space is shown; a publish time like "day time"
            // displays as "day".
            versionDialog.setDate((String) kotlin.text.StringsKt.split(publishTime, new String[]{" "}, false, 0).get(0));
            // Confirming closes the dialog and starts the download. String.valueOf turns a null
            // version or URL into the text "null".
            versionDialog.setOnItemClick(view -> {
                versionDialog.dismiss();
                activity.startDownload(String.valueOf(versionInfo.getVersionSn()),
                        String.valueOf(versionInfo.getVersionFileUrl()));
                return kotlin.Unit.INSTANCE;
            });
            versionDialog.show();
            return;
        }
        // A null VersionInfo only closes the check dialog.
        Dialog dialog = activity.updateDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 保持屏幕常亮。
     */
    private static final void keepScreenOn(AboutUsActivity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 下载出错后恢复屏幕休眠。
     */
    private static final void restoreScreenTimeoutAfterError(AboutUsActivity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * 下载完成后恢复屏幕休眠。
     */
    private static final void restoreScreenTimeout(AboutUsActivity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 关闭下载对话框，缺少安装未知来源应用权限时提示去设置，否则直接安装。
     */
    private static final void installDownloadedApk(AboutUsActivity activity, String path) {
        BaseDialog baseDialog = activity.downloadDialog;
        baseDialog.dismissDialog();
        // The path is stored before any branch, so the settings round trip can still find the
        // file.
        activity.apkPath = path;
        // On API 26 and up without permission to install unknown apps, a non-cancelable prompt
        // offers the settings page. Otherwise the APK installs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {

            new ConfirmDialog(activity).setMessage("安装应用需要打开安装未知来源应用的权限").setConfirmText("去设置")
                    .setOnConfirmListener(dialog -> openInstallPermissionSettings(activity, dialog))
                    .setCancelable(false).show();

        } else {
            activity.installApk(activity.apkPath);
        }
    }

    /**
     * 打开安装未知来源应用的系统设置页。
     */
    private static final void openInstallPermissionSettings(AboutUsActivity activity, ConfirmDialog dialog) {
        dialog.dismissDialog();
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        // Launched for a result with code 200, which onActivityResult checks before installing.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 200);
    }

    private static final void setDownloadProgress(AboutUsActivity activity, int progress) {
        DownloadDialog dialog = activity.downloadDialog;
        dialog.setProgress(progress);
    }

    /**
     * The total is ignored; the progress value goes to the dialog as received.
     */
    private static final void onDownloadProgress(AboutUsActivity activity, int progress, long total) {
        activity.updateDownloadProgress(progress);
    }

    /**
     * 取消下载：取消任务与请求并关闭下载对话框。
     */
    private static final void cancelDownload(AboutUsActivity activity, DownloadDialog dialog) {
        // The Job may be null, but the Call is used without a check because startDownload sets it
        // before the dialog can be cancelled.
        Job task = activity.downloadTask;
        if (task != null) {
            task.cancel(null);
        }
        Call call = activity.downloadCall;
        call.cancel();
        BaseDialog baseDialog = activity.downloadDialog;
        baseDialog.dismissDialog();
    }

    /**
     * 点击 Logo 10 次切换校验模式。
     */
    private static final void onLogoClick(View view) {
        App.Companion companion = App.Companion;
        // Each tap increments a shared counter. Every tenth tap resets it to 0 and flips the flag:
        // taps 1 to 9 do nothing, and tap 10 toggles it and shows a toast.
        companion.setReconnectCountValue(companion.getReconnectCountValue() + 1);
        if (companion.getReconnectCountValue() % 10 == 0) {
            companion.setReconnectCountValue(0);
            companion.setAppActive(!companion.isAppActive());
            ToastHelper.showToast(companion.isAppActive() ? "校验模式已打开" : "校验模式已关闭");
        }
    }

    private static final void onUpdateClick(AboutUsActivity activity, String version, View view) {
        // Each tap replaces the previous dialog reference. setLatest(false) shows the checking
        // state, and the result comes back through the getVersionInfo observer.
        activity.updateDialog = new CheckUpdateDialog(activity, com.gaib.driving.R.style.AlertDialogStyle);
        CheckUpdateDialog checkUpdateDialog = activity.updateDialog;
        checkUpdateDialog.setLatest(false);
        Dialog dialog = activity.updateDialog;
        dialog.show();
        MainViewModel viewModel = activity.getViewModel();
        viewModel.checkVersion2("Android", version);
    }

    private static final void onPrivacyPolicyClick(AboutUsActivity activity, View view) {
        // The "type" extra chooses which page WebViewActivity shows.
        Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
        intent.putExtra("type", "privacyPolicy");
        activity.startActivity(intent);
    }

    private static final void onUserAgreementClick(AboutUsActivity activity, View view) {
        Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
        intent.putExtra("type", "userAgreement");
        activity.startActivity(intent);
    }
}
