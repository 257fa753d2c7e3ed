/*
 * Robolectric tests for the account settings screens: nickname, email, avatar, password, phone
 * binding, logout and a rejected token, run against the local BackendServer after setUp signs in.
 * Most tests drive SettingsActivity, or a screen it leads to, by clicking views, typing into
 * dialogs and feeding activity results back by hand. Each change is then confirmed through a fresh
 * loginPwd or another backend call rather than by the screen alone. Helpers build the settings
 * screen, read TextViews, rename through the dialog, fill the password form, and request an SMS
 * code that the backend records for the test to read.
 */
package settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.model.feedback.UploadFileResult;
import com.android.model.user.UserInfo;
import com.gaib.driving.R;

import app.util.UserPrefs;
import driving.recorder.ui.settings.ChangePhoneBindActivity;
import driving.recorder.ui.settings.EmailActivity;
import driving.recorder.ui.settings.PhoneActivity;
import driving.recorder.ui.settings.PwdActivity;
import driving.recorder.ui.settings.SettingsActivity;
import driving.recorder.ui.settings.crop.CropActivity;
import driving.recorder.ui.settings.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    /**
     * The test's application, used for files, permissions, started activities and user
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        UserPrefs.setInstance(null);
        Stands.signIn(Ui.PHONE, Ui.PWD);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private SettingsActivity settings() {
        // Passes an empty avatar_url extra. openedWithoutAnAvatarItLoadsTheUsersOne builds the
        // screen with no extra at all to cover that other case.
        return Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("avatar_url", "")).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the nickname dialog and confirms a new name. The dialog is taken as the latest one
     * shown, so no other dialog may open in between.
     */
    private void rename(SettingsActivity a, String name) {
        a.findViewById(R.id.aliasLayout).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText(name);
        Ui.clickInDialog(R.id.confirmButton);
    }

    @Test
    public void newNicknameShowsOnSettingsAndIsKept() {
        SettingsActivity a = settings();
        // Tester is the nickname the signed-in user starts with on the backend.
        assertEquals("Tester", text(a, R.id.alias));
        rename(a, "Road Cat");
        Stands.waitFor(() -> text(a, R.id.alias).equals("Road Cat"));
        assertEquals("Road Cat", text(a, R.id.alias));
        // A new login reads the nickname back from the backend, proving it was saved and not only
        // shown.
        assertEquals("Road Cat", Ui.api().loginPwd(Ui.PHONE, Ui.PWD).blockingFirst().getData().getUserInfo().getUser_fname());
    }

    @Test
    public void newEmailIsSavedAndShown() {
        SettingsActivity a = settings();
        a.findViewById(R.id.emailLayout).performClick();
        // Email is edited in EmailActivity, started for a result. Its result code is passed back
        // to the settings screen by hand, with no data.
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class, edit).setup().get();
        ((TextView) email.findViewById(R.id.email)).setText("road.cat@example.com");
        // Submits through onAction; the activity finishes once the backend accepts the address.
        email.onAction();
        Stands.waitFor(email::isFinishing);
        shadowOf(a).receiveResult(edit, shadowOf(email).getResultCode(), null);
        Stands.waitFor(() -> text(a, R.id.email).equals("road.cat@example.com"));
        assertEquals("road.cat@example.com", text(a, R.id.email));
        assertEquals("road.cat@example.com", Ui.api().loginPwd(Ui.PHONE, Ui.PWD).blockingFirst().getData().getUserInfo().getUser_mail());
    }

    @Test
    public void openedWithoutAnAvatarItLoadsTheUsersOne() {
        // The URL is only stored and compared as text, never fetched.
        String url = "http://127.0.0.1/files/face.png";
        Ui.api().updateUerUserAvatar(new UploadFileResult("face.png", 1, url)).blockingFirst();
        // Built without the avatar_url extra, unlike settings(), so the view model has to get the
        // avatar URL from the backend.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Tester", text(a, R.id.alias));
        Stands.waitFor(() -> url.equals(a.getViewModel().getAvatarUrl().getValue()));
        assertEquals(url, a.getViewModel().getAvatarUrl().getValue());
    }

    @Test
    public void nicknameLongerThanTenIsRefused() {
        SettingsActivity a = settings();
        // ElevenChars has 11 characters, one over the 1 to 10 limit the toast names.
        rename(a, "ElevenChars");
        assertEquals("修改失败，昵称字符长度限制1-10", Ui.toast());
        // On refusal the dialog stays open for another try, and the backend keeps Tester.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Tester", Ui.api().loginPwd(Ui.PHONE, Ui.PWD).blockingFirst().getData().getUserInfo().getUser_fname());
    }

    @Test
    public void pickedAvatarIsCroppedSquareAndUploaded() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 60 by 40 image. The square crop takes the shorter side, so 40 by 40 is expected below.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Storage permissions are granted before the click, so the avatar click goes on to the
        // gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity a = settings();
        a.findViewById(R.id.avatarLayout).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        // 201 is the request code the settings screen uses for the gallery pick; the photo goes
        // back with the same intent.
        assertEquals(201, gallery.requestCode);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Handing back the photo makes the screen start CropActivity for a result.
        ShadowActivity.IntentForResult toCrop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop.intent).setup().get();
        Bitmap square = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.crop_view)).getDrawable()).getBitmap();
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        crop.findViewById(R.id.confirmButton).performClick();
        // Confirming sets RESULT_OK with an intent whose CROP_IMG_URI extra points at the cropped
        // file.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        // The crop result goes back to the settings screen, which uploads that file.
        shadowOf(a).receiveResult(toCrop.intent, Activity.RESULT_OK, cropped);

        Ui.waitForToast("上传成功");
        String url = (String) Ui.api().queryUerUserAvatar().blockingFirst().getData();
        try (InputStream in = new URL(url).openStream()) {
            File file = new File(((Uri) cropped.getParcelableExtra("CROP_IMG_URI")).getPath());
            // The avatar URL the backend now reports must serve exactly the cropped file's bytes.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    /**
     * Fills all three password fields and submits, returning once the activity finishes or any
     * toast shows. Toasts are cleared first, so an older toast cannot end the wait early.
     */
    private PwdActivity changePassword(String oldPwd, String newPwd, String again) {
        PwdActivity a = Robolectric.buildActivity(PwdActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.oldPwd)).setText(oldPwd);
        ((TextView) a.findViewById(R.id.newPwd)).setText(newPwd);
        ((TextView) a.findViewById(R.id.confirmNewPwd)).setText(again);
        ShadowToast.reset();
        a.findViewById(R.id.confirmButton).performClick();
        Stands.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    @Test
    public void changedPasswordWorksAtLogin() {
        SettingsActivity s = settings();
        s.findViewById(R.id.pwdLayout).performClick();
        assertEquals(PwdActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // The new password must work at login and the old one must stop working.
        assertTrue(changePassword(Ui.PWD, "New98765", "New98765").isFinishing());
        assertTrue(Ui.api().loginPwd(Ui.PHONE, "New98765").blockingFirst().isOK());
        assertFalse(Ui.api().loginPwd(Ui.PHONE, Ui.PWD).blockingFirst().isOK());
    }

    @Test
    public void wrongOldPasswordOrUnequalNewOnesAreRefused() {
        PwdActivity wrongOld = changePassword("Nope0000", "New98765", "New98765");
        assertFalse(wrongOld.isFinishing());
        // The backend's message for a wrong old password is shown unchanged as the toast.
        assertEquals("wrong old password or verification code", ShadowToast.getTextOfLatestToast());

        // The two new entries differ only in the last digit. Afterwards the original password
        // still logs in, so neither refused attempt changed it.
        PwdActivity unequal = changePassword(Ui.PWD, "New98765", "New98766");
        assertFalse(unequal.isFinishing());
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.api().loginPwd(Ui.PHONE, Ui.PWD).blockingFirst().isOK());
    }

    /**
     * Clicks codeTimer to request an SMS code, waits until the backend has recorded one for that
     * phone, and returns it for typing in.
     */
    private static String code(Activity a, String phone) {
        a.findViewById(R.id.codeTimer).performClick();
        Stands.waitFor(() -> BackendServer.lastSmsCode(phone) != null);
        return BackendServer.lastSmsCode(phone);
    }

    @Test
    public void changedPhoneWorksAtLogin() {
        // A number other than Ui.PHONE, so binding it is a real change.
        String newPhone = "13900000043";
        // The first step proves ownership of the current phone with a code sent to it;
        // ChangePhoneBindActivity then binds the new phone with its own code.
        PhoneActivity old = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        assertEquals(Ui.PHONE, text(old, R.id.phoneText));
        ((TextView) old.findViewById(R.id.codeText)).setText(code(old, Ui.PHONE));
        old.findViewById(R.id.nextButton).performClick();
        Stands.waitFor(() -> shadowOf(old).peekNextStartedActivity() != null);
        Intent toBind = shadowOf(old).getNextStartedActivity();
        assertEquals(ChangePhoneBindActivity.class.getName(), toBind.getComponent().getClassName());

        ChangePhoneBindActivity bind = Robolectric.buildActivity(ChangePhoneBindActivity.class, toBind).setup().get();
        ((TextView) bind.findViewById(R.id.newPhoneText)).setText(newPhone);
        ((TextView) bind.findViewById(R.id.codeText)).setText(code(bind, newPhone));
        bind.findViewById(R.id.nextButton).performClick();
        Stands.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent back = shadowOf(bind).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(SettingsActivity.class, back).setup();
        // The password is unchanged; only the phone number used to log in has moved.
        assertTrue(Ui.api().loginPwd(newPhone, Ui.PWD).blockingFirst().isOK());
    }

    /**
     * Both logout paths must start LoginActivity from the application and leave the stored token
     * and user id empty.
     */
    private static void assertBackAtLogin(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserPrefs.Companion.obtain(app).getToken().isEmpty());
        assertTrue(UserPrefs.Companion.obtain(app).getUserId().isEmpty());
    }

    @Test
    public void logoutReturnsToLogin() {
        SettingsActivity a = settings();
        a.findViewById(R.id.logOut).performClick();
        // Logout only proceeds after its confirmation dialog is accepted.
        Ui.clickInDialog(R.id.confirmButton);
        assertBackAtLogin(app);
    }

    @Test
    public void rejectedTokenLogsOutThroughTheBroadcast() {
        UserPrefs prefs = UserPrefs.Companion.obtain(app);
        // Saves the user with the token "expired", which the backend rejects. Building the
        // settings screen makes a call with it, and the rejection must log the user out and land
        // back at login.
        prefs.saveUserInfo(new UserInfo(prefs.getUserId(), "Tester", null, null, Ui.PHONE, null, "expired", null, null));
        settings();
        Stands.waitFor(() -> prefs.getToken().isEmpty());
        assertBackAtLogin(app);
    }
}
