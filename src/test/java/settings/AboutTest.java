/*
 * Robolectric tests for the about screen's update check, its failure paths, and the policy and
 * manual pages, all run against the local BackendServer. Each test starts a backend and signs in
 * through Stands in setUp. It then drives the real AboutUsActivity by clicking views and waiting
 * for dialogs or started activities. tearDown stops the server and resets its advertised latest
 * version, so a test that raised it does not leak into the next.
 */
package settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.gaib.driving.R;
import com.github.barteksc.pdfviewer.PDFView;

import app.dialog.CheckUpdateDialog;
import app.dialog.VersionUpdateDialog;
import app.util.UserPrefs;
import driving.recorder.ui.pdf.PdfActivity;
import driving.recorder.ui.settings.AboutUsActivity;
import driving.recorder.ui.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        // Resets the UserPrefs instance before signing in, so the test does not start from
        // preferences left by an earlier one.
        UserPrefs.setInstance(null);
        Stands.signIn(Ui.PHONE, Ui.PWD);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        // latestVersion is static, so it must be reset here; tests that change it rely on the next
        // test seeing 1.0.0 again.
        BackendServer.latestVersion = "1.0.0";
    }

    @Test
    public void updateDownloadsTheApkAndOffersItForInstall() throws Exception {
        // Installed 1.9 against offered 1.10 means versions must be compared part by part as
        // numbers. As plain strings "1.10" sorts before "1.9", and no offer would appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        BackendServer.latestVersion = "1.10";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.update).performClick();
        // The offer appears asynchronously, so the test polls until the update dialog is the
        // latest one shown.
        Stands.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(com.solrino.recorder.R.id.tvUpdate).performClick();
        // Clicking update in the offer starts the download, and the install activity is only
        // started once it ends, hence the wait.
        Stands.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);

        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.gaib.driving.fileProvider", install.getData().getAuthority());
        // The APK is expected in the app's external download directory, named after the offered
        // version.
        File apk = new File(about.getExternalFilesDir("download"), "1.10.apk");
        // Asks the backend directly for the download URL and compares those bytes with the saved
        // file, so the whole APK must have been written.
        String url = Ui.api().checkVersion(new com.android.model.version.VersionInfo("Android", "", "", "", "1.0.0"))
                .blockingFirst().getData().getVersionFileUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    /** Each failed download closes its dialog and says so, a second one too: first the backend is
     *  gone, then the APK is gone from the restarted backend. */
    @Test
    public void failedDownloadsCloseTheDialogAndSaySo() throws Exception {
        BackendServer.latestVersion = "1.2.0";
        // The port is kept before anything fails, so the backend can be restarted on the address
        // the app already uses.
        int port = BackendServer.port();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Two rounds. In each, Stands.failsToDownloadTheUpdate checks that the failure is handled,
        // and no install activity may follow.
        for (int failures = 1; failures <= 2; failures++) {
            about.findViewById(R.id.update).performClick();
            Stands.failsToDownloadTheUpdate(about, failures, port);
            assertNull(shadowOf(about).getNextStartedActivity());
            if (failures == 1) BackendServer.start(port);
        }
    }

    @Test
    public void currentVersionOffersNoUpdate() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.update).performClick();
        // With the backend's default latest version, the check finds nothing newer and shows
        // CheckUpdateDialog instead of the update offer.
        Ui.settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof CheckUpdateDialog);
        // The "latest" dialog closes itself a second later, from a timer thread.
        Stands.waitFor(() -> !latest.isShowing());
        assertFalse(latest.isShowing());
    }

    @Test
    public void policyPagesAndManualOpen() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.privacyPolicy).performClick();
        // The privacy link opens WebViewActivity with the type extra privacyPolicy.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("privacyPolicy", page.getStringExtra("type"));

        PdfActivity manual = Robolectric.buildActivity(PdfActivity.class).setup().get();
        // The condition is true at once; the call only gives pending work a turn before the page
        // count is read.
        Stands.waitFor(() -> true);
        // The bundled manual is expected to render as exactly one page.
        assertEquals(1, ((PDFView) manual.findViewById(R.id.pdfView)).getPageCount());
    }
}
