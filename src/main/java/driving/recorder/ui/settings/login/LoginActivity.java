/*
 * Runs the login screen: the phone and code fields and an agreement checkbox decide whether the
 * login button is enabled, and the button checks the trimmed phone and code before passing them to
 * the view model. A toggle switches the second field between an SMS code, sent through the
 * CodeTimer button, and a password. LiveData observers handle view-model results: a true login
 * result opens MainActivity and closes this screen, and a server version newer than the installed
 * one offers an update. Accepting it downloads the APK through OkHttp with a progress interceptor,
 * shows a progress dialog and installs the file, first asking for permission to install unknown
 * apps where required.
 */
package driving.recorder.ui.settings.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.FileProvider;

import kotlinx.coroutines.Job;

import com.android.mvvm.base.BaseActivity;
import com.solrino.recorder.R;

import app.util.CacheManager;
import app.util.ConfigurationLiveData;
import app.util.InputValidator;
import app.util.ToastHelper;
import app.util.ToggleState;
import app.util.VersionNames;

import app.dialog.ConfirmDialog;
import app.dialog.DownloadDialog;
import app.dialog.LoadingDialog;
import app.dialog.VersionUpdateDialog;

import driving.recorder.ui.MainActivity;
import driving.recorder.ui.view.CodeTimer;
import driving.recorder.ui.web.WebViewActivity;
import driving.recorder.util.download.ProgressInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

import statusbar.StatusBarHelper;

import kotlin.text.StringsKt;

import app.login.LoginViewModel;

public final class LoginActivity extends BaseActivity<LoginViewModel> implements TextWatcher {
    /**
     * Caches views by id for _$_findCachedViewById; it is emptied only by
     * _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();
    /**
     * The OkHttp download call built in startDownload; the progress dialog's cancel listener
     * cancels it.
     */
    private Call call;

    /**
     * Shown when a login request starts and dismissed by the login result observer, whatever the
     * result.
     */
    private LoadingDialog loading;
    /**
     * Mirrors the agreement checkbox; checkLoginButton requires it to be true before enabling
     * login.
     */
    private boolean agreeCheckBox;
    /**
     * When true the second field takes an SMS code, the count-down button shows and login calls
     * getViewModel().login; when false it takes a password and loginWithPassword is called.
     */
    private boolean loginByPassword = true;
    /**
     * Trimmed text of the two fields, refreshed in afterTextChanged; the phone starts from the
     * intent extra, or empty.
     */
    private String phoneNumber = "";
    private String verificationCode = "";

    /**
     * Created in startDownload; whether it is still showing tells onDownloadFinish if the user
     * cancelled.
     */
    private DownloadDialog progressDialog;
    /**
     * Coroutine job returned by downloadApk, cancelled on dialog cancel or on download error.
     */
    private Job task;

    /**
     * Kept so onActivityResult can install the file after the user returns from the
     * unknown-sources setting.
     */
    private String apkPath;

    /**
     * 初始化ui
     */
    private void initUI() {
        // open or close
        ((ImageView) _$_findCachedViewById(R.id.showImg)).setOnClickListener(v -> {
            ((ImageView) _$_findCachedViewById(R.id.hideImg)).setVisibility(View.VISIBLE);
            ((ImageView) _$_findCachedViewById(R.id.showImg)).setVisibility(View.GONE);
            ((AppCompatEditText) _$_findCachedViewById(R.id.codeText))
                    .setTransformationMethod(PasswordTransformationMethod.getInstance());
        });
        ((ImageView) _$_findCachedViewById(R.id.hideImg)).setOnClickListener(v -> {
            ((ImageView) _$_findCachedViewById(R.id.hideImg)).setVisibility(View.GONE);
            ((ImageView) _$_findCachedViewById(R.id.showImg)).setVisibility(View.VISIBLE);
            ((AppCompatEditText) _$_findCachedViewById(R.id.codeText))
                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        });
        // Moves the cursor to the end of the code field; because initUI runs from
        // afterTextChanged, this and the eye-icon listeners above are set again after every edit
        // of either field.
        EditText codeText = (AppCompatEditText) _$_findCachedViewById(R.id.codeText);
        Editable text = ((AppCompatEditText) _$_findCachedViewById(R.id.codeText)).getText();
        codeText.setSelection(text.length());
    }

    /**
     * 检测登录按钮是否可点
     */
    private void checkLoginButton() {
        // Enabled only when both trimmed fields are non-empty and the agreement flag is set; for
        // example, phone filled and code empty gives the grey disabled style. Each pass through
        // the enabled branch sets the click listener again, replacing the previous one.
        TextView loginButton = (TextView) _$_findCachedViewById(R.id.loginButton);
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verificationCode) || !agreeCheckBox) {
            loginButton.setEnabled(false);
            loginButton.setTextColor(Color.parseColor("#ff8d97a3"));
            loginButton.setBackgroundResource(com.gaib.driving.R.drawable.login_button_style);
        } else {
            loginButton.setEnabled(true);
            loginButton.setTextColor(Color.WHITE);
            loginButton.setBackgroundResource(com.gaib.driving.R.drawable.login_button_click_style);

            // 登录
            loginButton.setOnClickListener(v -> {
                // The click handler reads the checkbox and the fields again instead of using the
                // cached flag and strings.
                if (!((AppCompatCheckBox) _$_findCachedViewById(R.id.checkbox)).isChecked()) {
                    ToastHelper.showToast("请先同意用户隐私协议");
                    return;
                }

                String phone = StringsKt.trim(
                        String.valueOf(((AppCompatEditText) _$_findCachedViewById(R.id.phoneText)).getText()))
                        .toString();
                // 手机号是否为空
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showToast("请输入手机号码");
                    return;
                }

                // 校验手机号
                if (!InputValidator.companion.isValidPhone(phone)) {
                    // A phone rejected by InputValidator stops here, before any request is made.
                    ToastHelper.showToast("用户不存在/密码错误");
                    return;
                }

                String code = StringsKt.trim(
                        String.valueOf(((AppCompatEditText) _$_findCachedViewById(R.id.codeText)).getText()))
                        .toString();
                // 验证码是否为空
                if (TextUtils.isEmpty(code)) {
                    // The prompt follows the mode: true asks for a verification code, false for a
                    // password.
                    ToastHelper.showToast(loginByPassword ? "请输入验证码" : "请输入密码");
                    return;
                }

                // 登录
                loading.show();
                // With the loading dialog already shown, the mode picks the request: true sends
                // phone and SMS code to login, false sends phone and password to
                // loginWithPassword.
                if (loginByPassword) {
                    getViewModel().login(phone, code);
                } else {
                    getViewModel().loginWithPassword(phone, code);
                }
            });
        }
    }

    /**
     * 监听输入框写入
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields share this watcher, so an edit to either re-reads and trims both before the
        // button state is worked out again.
        phoneNumber = StringsKt.trim(
                String.valueOf(((AppCompatEditText) _$_findCachedViewById(R.id.phoneText)).getText())).toString();
        verificationCode = StringsKt.trim(
                String.valueOf(((AppCompatEditText) _$_findCachedViewById(R.id.codeText)).getText())).toString();

        // 检测登录按钮是否可点
        checkLoginButton();

        // 初始化输入框
        initUI();
    }

    /**
     * Required by TextWatcher; nothing is needed before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 监听输入框输出
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 清除图标
        ((ImageView) _$_findCachedViewById(R.id.close)).setVisibility(
                "".equals(String.valueOf(((AppCompatEditText) _$_findCachedViewById(R.id.codeText)).getText()))
                        ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public LoginViewModel createViewModel() {
        // Gives BaseActivity a LoginViewModel built with the application.
        return new LoginViewModel(getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setTransparent(this);
        StatusBarHelper.setupStatusBar(this);

        // The layout must be set before any _$_findCachedViewById call below, or findViewById
        // finds nothing and the listener calls fail.
        setContentView(com.gaib.driving.R.layout.activity_login);

        // 注册
        ((TextView) _$_findCachedViewById(R.id.tv_register)).setOnClickListener(v ->
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class)));

        // 发送验证码
        ((CodeTimer) _$_findCachedViewById(R.id.codeTimer)).setOnClickListener(v -> {
            // Same order of checks as the login button: agreement, empty phone, phone format.
            if (!((AppCompatCheckBox) _$_findCachedViewById(R.id.checkbox)).isChecked()) {
                ToastHelper.showToast("请先阅读并同意用户隐私协议");
                return;
            }

            String phone = StringsKt.trim(
                    String.valueOf(((AppCompatEditText) _$_findCachedViewById(R.id.phoneText)).getText()))
                    .toString();
            // 手机号为空判断
            if (TextUtils.isEmpty(phone)) {
                ToastHelper.showToast("请输入手机号码");
                return;
            }

            // 校验手机号
            if (!InputValidator.companion.isValidPhone(phone)) {
                ToastHelper.showToast("用户不存在");
                return;
            }

            ((CodeTimer) _$_findCachedViewById(R.id.codeTimer)).startCountdown();
            // The count-down is started before the SMS request and whatever its outcome; success
            // is reported only by the SMS result observer.
            getViewModel().sendSms(phone, 1);
        });

        // 切换登录方式
        ((TextView) _$_findCachedViewById(R.id.loginType)).setOnClickListener(v -> {
            // Flips the mode; every view below is then set from the new value.
            loginByPassword = !loginByPassword;

            ((TextView) _$_findCachedViewById(R.id.loginType)).setText(loginByPassword ? "账号登录" : "验证码登录");

            AppCompatEditText codeText = (AppCompatEditText) _$_findCachedViewById(R.id.codeText);
            codeText.setHint(loginByPassword ? "验证码" : "请输入密码");
            // Clearing the field fires afterTextChanged, so verificationCode becomes empty and the
            // login button is disabled until a new code or password is typed.
            codeText.setText("");

            ((CodeTimer) _$_findCachedViewById(R.id.codeTimer))
                    .setVisibility(loginByPassword ? View.VISIBLE : View.GONE);

            // Numeric keypad for SMS codes; masked text for passwords.
            codeText.setInputType(loginByPassword ? InputType.TYPE_CLASS_NUMBER
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            ((TextView) _$_findCachedViewById(R.id.forgetPwd))
                    .setVisibility(loginByPassword ? View.INVISIBLE : View.VISIBLE);
            ((RelativeLayout) _$_findCachedViewById(R.id.rlImage))
                    .setVisibility(loginByPassword ? View.GONE : View.VISIBLE);
        });

        // 忘记密码
        ((TextView) _$_findCachedViewById(R.id.forgetPwd)).setOnClickListener(v ->
                startActivity(new Intent(getApplicationContext(), ForgetActivity.class)));

        // 隐私政策
        ((TextView) _$_findCachedViewById(R.id.protocolButton)).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.putExtra("type", "privacyPolicy");
            startActivity(intent);
        });

        // 用户协议
        ((TextView) _$_findCachedViewById(R.id.bookButton)).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.putExtra("type", "userAgreement");
            startActivity(intent);
        });

        // 清空文字
        ((ImageView) _$_findCachedViewById(R.id.close)).setOnClickListener(v ->
                ((AppCompatEditText) _$_findCachedViewById(R.id.codeText)).setText(""));

        // 是否选择了用户协议
        ((AppCompatCheckBox) _$_findCachedViewById(R.id.checkbox)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking the box does not fire the text watcher, so the flag is updated and the
            // button state checked again here.
            agreeCheckBox = isChecked;
            checkLoginButton();
        });

        // A missing phone extra becomes an empty string, so later trim and emptiness checks get a
        // non-null value.
        String phoneExtra = getIntent().getStringExtra("phone");
        phoneNumber = phoneExtra == null ? "" : phoneExtra;
        ((AppCompatEditText) _$_findCachedViewById(R.id.phoneText)).setText(phoneNumber);

        // The watchers are attached after the prefill, so setting the phone text above does not
        // run afterTextChanged; the button stays disabled until a field changes or the checkbox is
        // ticked.
        EditText phoneText = (AppCompatEditText) _$_findCachedViewById(R.id.phoneText);
        if (phoneText != null) {
            phoneText.addTextChangedListener(this);
        }
        EditText codeText = (AppCompatEditText) _$_findCachedViewById(R.id.codeText);
        if (codeText != null) {
            codeText.addTextChangedListener(this);
        }

        // 初始化
        loading = new LoadingDialog(this);

        ConfigurationLiveData.Companion.getInstance().refresh(getViewModel().getToken(), this);

        // 登录
        getViewModel().getLoginResult().observe(this, result -> {
            // 关闭加载弹窗
            loading.dismissDialog();

            // 登录状态
            if (Boolean.TRUE.equals(result)) {
                // 跳转到首页
                startActivity(new Intent(getApplicationContext(), MainActivity.class));

                // 离开登录页
                finish();
            }
        });

        // 验证码
        getViewModel().getSmsResult().observe(this, result -> {
            // 验证码发送成功
            if (Boolean.TRUE.equals(result)) {
                // Only a true result shows this toast; false or null is ignored.
                ToastHelper.showToast("验证码已发送");
            }
        });

        // 获取版本信息
        final String version;
        try {
            // Installed versionName, compared later with the server's version number.
            version = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Written as a throw so the compiler sees that version is assigned whenever the try
            // completes; sneakyThrow throws before it can return.
            throw LoginActivity.<RuntimeException>sneakyThrow(e);
        }
        // The request goes out before the observer is attached; LiveData still delivers the latest
        // value once the observer is active.
        getViewModel().checkVersion("Android", version);
        getViewModel().getVersionInfo().observe(this, info -> {
            // Runs for every emission, including null, before the null check.
            ToggleState.setEnabled(false);

            // A null reply shows no update dialog.
            if (info == null) {
                return;
            }
            // 检测更新
            if (VersionNames.compare(info.getVersionSn(), version) > 0) {
                // 弹窗
                VersionUpdateDialog dialog = new VersionUpdateDialog(this, com.gaib.driving.R.style.AlertDialogStyle);
                // Reached only when VersionNames.compare gives a positive result for the server's
                // versionSn against the installed versionName.
                dialog.setVersionNumber(String.valueOf(info.getVersionSn()));

                // 格式化文件大小
                String fileSize = Objects.requireNonNull(info.getFileSize());
                // requireNonNull throws on a null size and parseLong throws on non-numeric text; a
                // whole number such as 1048576 is turned into display text by formatSize.
                dialog.setSize(CacheManager.helper.formatSize(Long.parseLong(fileSize)));
                // Keeps the text before the first space of publishTime; split with limit 0 returns
                // the whole string as element 0 when there is no space.
                dialog.setDate(
                        (String) StringsKt.split(info.getPublishTime(), new String[]{" "}, false, 0).get(0));

                // 点击监听
                dialog.setOnItemClick(view -> {
                    // 关闭
                    dialog.dismiss();

                    // The dialog is closed first, then the download starts; String.valueOf turns a
                    // null URL into the text "null".
                    startDownload(String.valueOf(info.getVersionSn()), String.valueOf(info.getVersionFileUrl()));
                    return Unit.INSTANCE;
                });
                dialog.show();
            }
        });
    }

    /**
     * 开始下载
     */
    private void startDownload(String version, String url) {
        // Keeps the screen on during the download; onDownloadFinish and onDownloadError clear the
        // flag again.
        runOnUiThread(this::keepScreenOn);
        // 注册进度监听。
        ProgressInterceptor.registerListener(url, (progress, speed) -> updateDownloadProgress(progress));

        // 添加拦截器，创建下载“call”
        call = new OkHttpClient.Builder().addInterceptor(new ProgressInterceptor()).build()
                .newCall(new Request.Builder().get().url(url).build());

        // 下载
        DownloadDialog dialog = new DownloadDialog(this);
        // Stored before showing so the progress callback and the finish and error handlers can
        // reach it.
        progressDialog = dialog;
        dialog.setProgress(0)
                .setOnCancelListener(cancelled -> {
                    // Cancels the coroutine and the HTTP call, then hides the dialog; if
                    // onDownloadFinish still runs it finds the dialog hidden and skips installing.
                    if (task != null) {
                        task.cancel(null);
                    }
                    call.cancel();
                    progressDialog.dismissDialog();
                })
                .setCancelable(false)
                .show();

        // Listener, call and dialog are all set up before the download starts, so progress and
        // results have a target. The two callback objects reach onDownloadFinish and
        // onDownloadError through the static notify methods.
        task = getViewModel().downloadApk(call, version, new DownloadFinishCallback(this),
                new DownloadErrorCallback(this));
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Posted with runOnUiThread so the dialog is changed only on the main thread, whichever thread
     * reports progress; the caller drops the speed value.
     */
    private void updateDownloadProgress(int progress) {
        runOnUiThread(() -> progressDialog.setProgress(progress));
    }

    /**
     * Static entry points for the callback classes, with the activity passed as receiver.
     */
    static void notifyDownloadFinish(LoginActivity activity, String path) {
        activity.onDownloadFinish(path);
    }

    static void notifyDownloadError(LoginActivity activity, String errorMsg) {
        activity.onDownloadError(errorMsg);
    }

    @SuppressLint("InlinedApi")
    private void onDownloadFinish(String path) {
        // The keep-screen-on flag is cleared first, even when the user has cancelled.
        runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        // A hidden dialog means the user cancelled, so the file is not installed.
        if (!progressDialog.isDialogShowing()) {
            return;
        }
        runOnUiThread(() -> {
            progressDialog.dismissDialog();
            apkPath = path;
            // From Android O installing packages needs the user's permission; without it the user
            // is sent to this app's unknown-sources setting with request code 200, which
            // onActivityResult matches before installing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                new ConfirmDialog(this)
                        .setMessage("安装应用需要打开安装未知来源应用的权限")
                        .setConfirmText("去设置")
                        .setOnConfirmListener(confirmDialog -> {
                            confirmDialog.dismissDialog();
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            startActivityForResult(intent, 200);
                        })
                        .setCancelable(false)
                        .show();
            } else {
                installApk(apkPath);
            }
        });
    }

    private void onDownloadError(String errorMsg) {
        // Cancels the job, hides the dialog on the UI thread, shows a fixed toast and clears the
        // keep-screen-on flag; errorMsg is not shown.
        if (task != null) {
            task.cancel(null);
        }
        runOnUiThread(() -> progressDialog.dismissDialog());
        ToastHelper.showToast("下载apk出错");
        runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    /**
     * 下载完成后安装
     *
     * @param path 下载的文件存放路径
     */
    private void installApk(String path) {
        // A null path, as when no download has finished, does nothing.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        Uri uri;
        // From Android N plain file URIs can't be handed to other apps, so a FileProvider content
        // URI with authority package name plus ".fileProvider" is used and read access granted;
        // older versions use a file URI in a new task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from request 200 installs from the saved apkPath.
        if (resultCode == RESULT_OK && requestCode == 200) {
            installApk(apkPath);
        }
    }

    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    /**
     * Checks the cache first, then findViewById; a found view is stored, while a missing one
     * returns null without being cached, so it is searched for again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = _$_findViewCache;
        View view = map.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view == null) {
                return null;
            }
            map.put(i, view);
        }
        return view;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
