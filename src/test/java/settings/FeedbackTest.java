/*
 * Robolectric tests for sending feedback and viewing it again, run against the local BackendServer
 * as the user signed in by setUp. Tests fill FeedbackActivity through form() and attach files by
 * feeding results back for the picker intents the activity starts, then save. stored() reads the
 * user's feedback back from the backend API, so each test checks what was really kept. The list
 * and detail activities are then built to check what they show. Other tests cover the list keeping
 * its scroll place, a failed load closing its dialog, and blank text being refused.
 */
package settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.model.feedback.FeedbackDetail;
import com.android.model.feedback.FeedbackInfo;
import com.android.mvvm.net.ApiClientKt;
import com.gaib.driving.R;

import app.util.UserPrefs;
import driving.recorder.ui.media.image.MediaImageActivity;
import driving.recorder.ui.settings.feedback.FeedbackActivity;
import driving.recorder.ui.settings.feedback.FeedbackDetailActivity;
import driving.recorder.ui.settings.feedback.FeedbackItemDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import dashcam.DashcamServer;
import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Id of the user signed in by setUp, used to query that user's stored feedback.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        UserPrefs.setInstance(null);
        userId = Stands.signIn(Ui.PHONE, Ui.PWD).getUserInfo().getUser_id();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Reads from the backend rather than from the screen, so assertions check what was saved;
     * index 0 is the first item the API returns.
     */
    private List<FeedbackDetail> stored() {
        return Ui.api().findByUserId(userId).blockingFirst().getData();
    }

    /**
     * Builds a new form, types the text and clicks tv3 before handing it back. Callers then attach
     * files or press save.
     */
    private static FeedbackActivity form(String text) {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.editText)).setText(text);
        form.findViewById(R.id.tv3).performClick();
        return form;
    }

    @Test
    public void feedbackWithAPictureIsListedAndOpens() throws Exception {
        // Fixed bytes, so the file served back by the backend can be compared exactly with what
        // was picked.
        byte[] picture = "picture bytes".getBytes();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.jpg");
        Files.write(file.toPath(), picture);

        FeedbackActivity form = form("Screen froze");
        // The add button in row 0 of the attachment list makes the form start a content picker for
        // a result.
        Ui.row(form.findViewById(R.id.recyclerView), 0).findViewById(R.id.imageAdd).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker's result is delivered by hand with a file URI, since no picker app runs in
        // the test.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // 上传成功 is the upload-succeeded toast: the attachment is uploaded when picked, before save.
        Ui.waitForToast("上传成功");
        form.findViewById(R.id.saveButton).performClick();
        // Saving finishes the form once the backend has accepted the feedback.
        Stands.waitFor(form::isFinishing);
        // The feedback is stored as type APP_USE, which the details screen later shows as APP使用.
        assertEquals("APP_USE", stored().get(0).getFeedbackType());

        FeedbackDetailActivity list = Robolectric.buildActivity(FeedbackDetailActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The list fills asynchronously. Waiting for exactly one row also shows that no duplicate
        // was stored.
        Stands.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("Screen froze", ((TextView) Ui.row(rows, 0).findViewById(R.id.tvContent)).getText().toString());
        Ui.row(rows, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedbackItemDetailsActivity.class.getName(), open.getComponent().getClassName());

        // The detail activity is built from the very intent the list started, so it learns which
        // feedback to show from it.
        FeedbackItemDetailsActivity detail = Robolectric.buildActivity(FeedbackItemDetailsActivity.class, open).setup().get();
        Stands.waitFor(() -> "Screen froze".equals(((TextView) detail.findViewById(R.id.tvContent)).getText().toString()));
        assertEquals("APP使用", ((TextView) detail.findViewById(R.id.tvType)).getText().toString());
        Ui.row(detail.findViewById(R.id.recyclerView), 0).findViewById(R.id.imageContent).performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaImageActivity.class.getName(), image.getComponent().getClassName());
        // The image URL handed to the viewer must serve the exact bytes that were picked.
        try (InputStream in = new URL(image.getStringExtra("image_url")).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    @Test
    public void deletedAttachmentIsNotSent() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(cache, "clip.mp4");
        Files.write(video.toPath(), DashcamServer.sampleVideo("mp4"));
        File picture = new File(cache, "shot.jpg");
        Files.write(picture.toPath(), "picture bytes".getBytes());

        FeedbackActivity form = form("Two clips");
        Ui.row(form.findViewById(R.id.recyclerView), 0).findViewById(R.id.imageAdd).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        ClipData both = ClipData.newRawUri("", Uri.fromFile(video));
        both.addItem(new ClipData.Item(Uri.fromFile(picture)));
        Intent picked = new Intent();
        picked.setClipData(both);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // Two toasts, one per picked file, mark that both attachments have been handled before a
        // row is deleted.
        Stands.waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Row 1 holds the picture, the second item added to the clip.
        Ui.row(form.findViewById(R.id.recyclerView), 1).findViewById(R.id.delete).performClick();
        form.findViewById(R.id.saveButton).performClick();
        Stands.waitFor(form::isFinishing);

        // The app keeps a video_ prefixed file in the cache for the video it sends. The stored
        // imageSrc must serve that file's bytes, which are compared instead of clip.mp4's.
        File sent = cache.listFiles((dir, name) -> name.startsWith("video_"))[0];
        try (InputStream in = new URL(stored().get(0).getImageSrc()).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void listKeepsItsPlaceWhenItLoadsAgain() {
        // Twenty notes are more than fit in the 300-pixel-high viewport that firstShown lays out,
        // so the list can scroll.
        for (int i = 1; i <= 20; i++) {
            Ui.api().addFeedback(new FeedbackInfo(userId, "Tester", Ui.PHONE, "Note " + i, "OTHER", "")).blockingFirst();
        }
        ActivityController<FeedbackDetailActivity> screen = Robolectric.buildActivity(FeedbackDetailActivity.class).setup();
        RecyclerView rows = screen.get().findViewById(R.id.recyclerView);
        Stands.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        // After scrolling toward 15 the first visible row must be past 0; otherwise the check
        // after resume would pass on a list that never moved.
        rows.scrollToPosition(15);
        int first = firstShown(rows);
        assertTrue(first > 0);
        // Pause then resume makes the screen load again, and the first visible row must stay the
        // same.
        screen.pause().resume();
        Ui.settle();
        assertEquals(first, firstShown(rows));
    }

    /**
     * Measures and lays out the list at a fixed 480 by 300 before asking the layout manager, so
     * both readings in a test see the same viewport.
     */
    private static int firstShown(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 300);
        return ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void failedLoadClosesTheLoadingDialog() {
        // Appending a path segment to the base URL makes every API call miss; the loading dialog
        // must still be closed.
        ApiClientKt.setBaseUrl(ApiClientKt.getBaseUrl() + "gone/");
        Robolectric.buildActivity(FeedbackDetailActivity.class).setup();
        Ui.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void blankFeedbackIsRefused() {
        FeedbackActivity form = form("   ");
        // Toasts are cleared after the form is built, so the toast checked below can only come
        // from the save click.
        ShadowToast.reset();
        form.findViewById(R.id.saveButton).performClick();
        // Text of only spaces counts as empty: the form asks for content, stays open and stores
        // nothing.
        assertEquals("请输入内容", Ui.toast());
        assertFalse(form.isFinishing());
        assertTrue(stored().isEmpty());
    }
}
