/*
 * Robolectric tests of the account screens against a backend test server. They cover registering
 * with an SMS code and password, logging in by code or password, resetting the password, the
 * policy pages, input checks, and the version-update dialog with its download. Helpers type into
 * views, take the next started activity, fetch the SMS code the backend recorded, and drive a
 * password login. setUp prepares the backend through Stands and resets the stored user prefs.
 * tearDown stops the server and restores its static latestVersion and chunkedFiles switches.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.mvvm.net.ApiClientKt;
import com.gaib.driving.R;

import app.dialog.VersionUpdateDialog;
import app.util.UserPrefs;
import driving.recorder.ui.MainActivity;
import driving.recorder.ui.settings.login.ForgetActivity;
import driving.recorder.ui.settings.login.LoginActivity;
import driving.recorder.ui.settings.login.RegisterActivity;
import driving.recorder.ui.settings.login.RegisterPwdActivity;
import driving.recorder.ui.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import testing.Stands;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The phone number of the account each test registers, seeds or types.
     */
    private static final String PHONE = "13900000001";

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        // Resets the shared UserPrefs instance before each test, since several tests assert on the
        // stored token.
        UserPrefs.setInstance(null);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        // Tests change these static switches, and restoring them keeps one test's settings from
        // reaching the next.
        BackendServer.latestVersion = "1.0.0";
        BackendServer.chunkedFiles = false;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // following one or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Asks for an SMS code through the screen's code button and returns the code the backend sent. */
    static String smsCode(Activity a, String phone) {
        type(a, R.id.phoneText, phone);
        a.findViewById(R.id.codeTimer).performClick();
        // The code request completes asynchronously, so the backend's record is waited for rather
        // than read at once.
        Stands.waitFor(() -> BackendServer.lastSmsCode(phone) != null);
        return BackendServer.lastSmsCode(phone);
    }

    static LoginActivity login() {
        // Ticks the agreement box, without which the screen refuses to send a code, as
        // agreementPhoneAndCodeAreChecked shows.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        return a;
    }

    /** Logs in with a password; returns the activity started afterwards, or null. */
    static Intent loginWithPassword(String phone, String pwd) {
        LoginActivity a = login();
        // loginType switches the screen to password login, after which codeText takes the
        // password.
        a.findViewById(R.id.loginType).performClick();
        type(a, R.id.phoneText, phone);
        type(a, R.id.codeText, pwd);
        // Clearing toasts first lets the wait below tell this attempt's toast from an older one.
        ShadowToast.reset();
        a.findViewById(R.id.loginButton).performClick();
        // Success finishes the screen and failure shows a toast, and either ends the wait. On
        // failure no activity was started, so next returns null.
        Stands.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return next(a);
    }

    static String toast() {
        // Idling the main looper runs any posted work that shows a toast before the latest toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static String token() {
        return UserPrefs.Companion.obtain(RuntimeEnvironment.getApplication()).getToken();
    }

    @Test
    public void registerThenLogInWithPassword() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.codeText, smsCode(reg, PHONE));
        reg.findViewById(R.id.nextButton).performClick();
        // peek leaves the intent queued, so next() can take it on the following line.
        Stands.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent toPwd = next(reg);
        assertEquals(RegisterPwdActivity.class.getName(), toPwd.getComponent().getClassName());
        assertEquals(PHONE, toPwd.getStringExtra("phone"));

        // The started intent is fed to the next screen, carrying the flow on as the app would.
        RegisterPwdActivity pwd = Robolectric.buildActivity(RegisterPwdActivity.class, toPwd).setup().get();
        type(pwd, R.id.newPwd, "Abc12345");
        type(pwd, R.id.confirmNewPwd, "Abc12345");
        pwd.findViewById(R.id.confirmButton).performClick();
        Stands.waitFor(pwd::isFinishing);
        assertEquals(MainActivity.class.getName(), next(pwd).getComponent().getClassName());

        // Logging in with the new password shows the account exists, and that a token is stored.
        Intent started = loginWithPassword(PHONE, "Abc12345");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(token().isEmpty());
    }

    @Test
    public void logInWithSmsCode() {
        BackendServer.seedAccount(PHONE, "Abc12345", "Tester");
        LoginActivity a = login();
        type(a, R.id.codeText, smsCode(a, PHONE));
        a.findViewById(R.id.loginButton).performClick();
        Stands.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertFalse(token().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() {
        BackendServer.seedAccount(PHONE, "Abc12345", "Tester");
        // A null result means the login screen started nothing.
        assertNull(loginWithPassword(PHONE, "Wrong999"));
        assertEquals("wrong phone or password", ShadowToast.getTextOfLatestToast());
        assertTrue(token().isEmpty());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        BackendServer.seedAccount(PHONE, "Abc12345", "Tester");
        LoginActivity a = login();
        a.findViewById(R.id.loginType).performClick();
        a.findViewById(R.id.forgetPwd).performClick();
        Intent toForget = next(a);
        assertEquals(ForgetActivity.class.getName(), toForget.getComponent().getClassName());

        ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class, toForget).setup().get();
        type(f, R.id.codeText, smsCode(f, PHONE));
        type(f, R.id.newPwd, "Xyz98765");
        type(f, R.id.confirmNewPwd, "Xyz98765");
        f.findViewById(R.id.confirmButton).performClick();
        Stands.waitFor(f::isFinishing);
        assertTrue(f.isFinishing());

        // After the reset, the old password must fail and the new one must succeed.
        assertNull(loginWithPassword(PHONE, "Abc12345"));
        assertNotNull(loginWithPassword(PHONE, "Xyz98765"));
    }

    @Test
    public void policyPagesOpenWithTheirTypeFromTheBackend() throws Exception {
        LoginActivity a = login();
        a.findViewById(R.id.protocolButton).performClick();
        Intent page = next(a);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("privacyPolicy", page.getStringExtra("type"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(com.android.mvvm.R.id.title)).getText().toString());
        WebView view = web.findViewById(R.id.webView);
        // The WebView's last loaded URL must point at the backend's page, and it is then fetched
        // to check that the server serves the heading.
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url.startsWith(ApiClientKt.getBaseUrl()) && url.endsWith("/privacyPolicy.html"));
        try (InputStream served = new URL(url).openStream()) {
            assertTrue(new String(served.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>隐私政策</h1>"));
        }

        a.findViewById(R.id.bookButton).performClick();
        assertEquals("userAgreement", next(a).getStringExtra("type"));
    }

    @Test
    public void agreementPhoneAndCodeAreChecked() {
        BackendServer.seedAccount(PHONE, "Abc12345", "Tester");
        // Built without login(), so the agreement box stays unticked for the first check.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.phoneText, PHONE);
        a.findViewById(R.id.codeTimer).performClick();
        assertEquals("请先阅读并同意用户隐私协议", toast());
        assertFalse(a.findViewById(R.id.loginButton).isEnabled());

        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        type(a, R.id.phoneText, "");
        a.findViewById(R.id.codeTimer).performClick();
        assertEquals("请输入手机号码", toast());
        // A number the backend has no account for is refused, and no code is recorded for PHONE
        // either.
        type(a, R.id.phoneText, "12345");
        a.findViewById(R.id.codeTimer).performClick();
        assertEquals("用户不存在", toast());
        assertNull(BackendServer.lastSmsCode(PHONE));

        String code = smsCode(a, PHONE);
        // Replaces the sixth digit with a different one, so 482913 becomes 482910 and 482910
        // becomes 482911. The code must have at least six characters.
        type(a, R.id.codeText, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        a.findViewById(R.id.loginButton).performClick();
        // Waits on the exact message, because an earlier toast from this test stays the latest
        // until the new one arrives.
        Stands.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong verification code", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerRefusesMismatchedOrWeakPasswords() {
        // Starts the password screen directly with the extras the register step passes.
        Intent in = new Intent().putExtra("otp", "123456").putExtra("phone", PHONE);
        RegisterPwdActivity a = Robolectric.buildActivity(RegisterPwdActivity.class, in).setup().get();
        type(a, R.id.newPwd, "Abc12345");
        type(a, R.id.confirmNewPwd, "Abc12346");
        a.findViewById(R.id.confirmButton).performClick();
        assertEquals("两次输入密码不一致，请重新输入", toast());
        type(a, R.id.newPwd, "abcdef");
        type(a, R.id.confirmNewPwd, "abcdef");
        a.findViewById(R.id.confirmButton).performClick();
        assertEquals("输入密码格式错误，请重新输入", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        // Sets the installed versionName through the shadow package manager. As plain strings
        // "1.10" sorts before "1.9", so the expected dialog requires the version parts to be
        // compared as numbers.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        BackendServer.latestVersion = "1.10";
        // Opening the login screen is enough to start the version check.
        login();
        Stands.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("应用版本：1.10",
                ((TextView) dialog.findViewById(com.solrino.recorder.R.id.tvVersionNumber)).getText().toString());
    }

    @Test
    public void updateSentWithoutALengthIsOfferedForInstall() {
        BackendServer.latestVersion = "1.0.1";
        // chunkedFiles makes the backend send the APK without a content length, so the download
        // has to complete without knowing the size.
        BackendServer.chunkedFiles = true;
        LoginActivity a = login();
        Stands.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(com.solrino.recorder.R.id.tvUpdate).performClick();
        // Installing needs the permission first: the screen asks for it once the APK is in.
        Stands.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // The APK is saved in the download directory under the version's name, 1.0.1.apk, and is
        // not empty.
        assertTrue(new File(a.getExternalFilesDir("download"), "1.0.1.apk").length() > 0);
    }

    /** Each failed download closes its dialog and says so, a second one too: first the backend is
     *  gone, then the APK is gone from the restarted backend. */
    @Test
    public void failedDownloadsCloseTheDialogAndSaySo() throws Exception {
        BackendServer.latestVersion = "1.0.1";
        // The port is kept so that the restarted backend listens where the app already connects.
        int port = BackendServer.port();
        for (int failures = 1; failures <= 2; failures++) {
            BackendServer.start(port);
            LoginActivity a = login();
            Stands.failsToDownloadTheUpdate(a, failures, port);
            // A failed download starts no activity.
            assertNull(next(a));
        }
    }
}
