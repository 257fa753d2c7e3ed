/*
 * Tests the DVR recorder's dashboard screens against a DashcamServer. Three areas are covered: the
 * picture list under Catch/Picture with its viewer, info dialog and delete; the live view URLs and
 * player lifecycle; and formatting the card. Each test starts a new server and home screen on a
 * DVR Wi-Fi, reaches a screen by tile index (3 pictures, 4 live view, 5 format), and stops
 * everything afterwards. Results are checked on files under server.root, on extras of started
 * intents, and on private fields read by reflection.
 */
package dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solrino.recorder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.device.file.FileInfoDialog;
import driving.recorder.ui.MainActivity;
import driving.recorder.ui.device.file.image.TsV2ImageActivity;
import driving.recorder.ui.device.picture.DevicePictureActivity;
import driving.recorder.ui.media.LiveStreamActivity;
import driving.recorder.ui.media.LiveStreamActivityV1;
import ga.DevicePictureFragment;
import org.apache.commons.net.ftp.FTPFile;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import testing.Stands;
import video.adapter.CustomerAdapter;
import video.adapter.VideoItem;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

/** A T40/DVR recorder, each from its dashboard tile: pictures, live view URLs from the config reply, formatting the card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PictureAndFormatTest {
    private DashcamServer server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = Dashcam.start(0, 0);
        home = Dashcam.home("DVR_0001");
    }

    @After
    public void tearDown() {
        Dashcam.stop(server);
    }

    @Test
    public void picturesAreListedViewedAndDeleted() {
        Intent tile = Dashcam.tap(home, 3);
        assertEquals(DevicePictureActivity.class.getName(), tile.getComponent().getClassName());
        DevicePictureActivity pictures = Robolectric.buildActivity(DevicePictureActivity.class, tile).setup().get();
        RecyclerView recycler = pictures.findViewById(R.id.recyclerView);
        // Waits for row 2, so at least three rows are laid out before the adapter is read.
        Stands.settle(() -> recycler.findViewHolderForAdapterPosition(2) != null);
        CustomerAdapter adapter = (CustomerAdapter) recycler.getAdapter();
        // Row 1 holds the first picture, and its file must exist under Catch/Picture on the card.
        String name = adapter.getData().get(1).getFile().getName();
        assertEquals(3, adapter.getItemCount());
        assertTrue(Files.exists(server.root.resolve("Catch/Picture/" + name)));

        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Stands.waitFor(() -> shadowOf(pictures).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(pictures).getNextStartedActivityForResult().intent;
        assertEquals(TsV2ImageActivity.class.getName(), intent.getComponent().getClassName());
        // image_url must name a local copy with content, so the picture was downloaded before the
        // viewer opens.
        assertTrue(new File(intent.getStringExtra("image_url")).length() > 0);

        // An FTPFile given only a name and size has no timestamp, so the info dialog is exercised
        // for a file without a date.
        FTPFile undated = new FTPFile();
        undated.setName(name);
        undated.setSize(1);
        // Copies the real intent and replaces only pictureFile, keeping image_url.
        Intent undatedIntent = new Intent(intent).putExtra("pictureFile", new VideoItem(1, undated, null));
        FragmentActivity undatedViewer = Robolectric.buildActivity(TsV2ImageActivity.class, undatedIntent).setup().get();
        undatedViewer.findViewById(R.id.image_info).performClick();
        Stands.waitFor(() -> undatedViewer.getSupportFragmentManager().findFragmentByTag("fileInfo") != null);
        // The info dialog must still be added when the file has no date.
        assertTrue(undatedViewer.getSupportFragmentManager().findFragmentByTag("fileInfo").isAdded());

        Activity viewer = Robolectric.buildActivity(TsV2ImageActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        viewer.findViewById(R.id.tv_delete).performClick();
        Dashcam.confirmDialog();
        Stands.waitFor(viewer::isFinishing);
        // Once the viewer has finished, the file must be gone from the card.
        assertFalse(Files.exists(server.root.resolve("Catch/Picture/" + name)));
    }

    @Test
    public void picturesScreenRecreatedKeepsOneList() {
        ActivityController<DevicePictureActivity> pictures = Robolectric.buildActivity(DevicePictureActivity.class, Dashcam.tap(home, 3)).setup();
        // Recreation must not add a second DevicePictureFragment beside the restored one.
        pictures.recreate();
        assertEquals(1, pictures.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DevicePictureFragment).count());
    }

    @Test
    public void anEmptyPictureShowsItsSize() throws Exception {
        // A zero-byte picture is placed on the card before the list opens.
        Files.write(server.root.resolve("Catch/Picture/2024-05-01_10-06-00_F.jpg"), new byte[0]);
        DevicePictureActivity pictures = Robolectric.buildActivity(DevicePictureActivity.class, Dashcam.tap(home, 3)).setup().get();
        RecyclerView recycler = pictures.findViewById(R.id.recyclerView);
        Stands.settle(() -> recycler.findViewHolderForAdapterPosition(2) != null);
        // adapterRow returns -1 when no row has this name. The lookup below then gets null and the
        // click throws.
        int row = adapterRow((CustomerAdapter) recycler.getAdapter(), "2024-05-01_10-06-00_F.jpg");
        recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        Stands.waitFor(() -> shadowOf(pictures).peekNextStartedActivityForResult() != null);
        TsV2ImageActivity viewer = Robolectric.buildActivity(TsV2ImageActivity.class, shadowOf(pictures).getNextStartedActivityForResult().intent).setup().get();
        viewer.findViewById(R.id.image_info).performClick();
        // Runs the pending dialog transaction now, so findFragmentByTag finds the dialog.
        viewer.getSupportFragmentManager().executePendingTransactions();
        // A zero-byte file must show "0B" in the dialog's size argument.
        assertEquals("0B", ((FileInfoDialog) viewer.getSupportFragmentManager().findFragmentByTag("fileInfo")).getArguments().getString("size"));
    }

    /**
     * Does a linear search by file name, skipping rows that have no file.
     */
    private static int adapterRow(CustomerAdapter adapter, String name) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getFile() != null && name.equals(adapter.getData().get(i).getFile().getName())) return i;
        }
        return -1;
    }

    @Test
    public void liveViewPlaysTheUrlsOfTheConfigReply() {
        Intent tile = Dashcam.tap(home, 4);
        assertEquals(LiveStreamActivity.class.getName(), tile.getComponent().getClassName());
        // The tile's intent must carry the same front URL the server holds.
        assertEquals(server.frontUrl, tile.getStringExtra("frontUrl"));

        ActivityController<LiveStreamActivity> controller = Robolectric.buildActivity(LiveStreamActivity.class, tile).setup();
        LiveStreamActivity live = controller.get();
        // mediaPlayer and libVlc are private fields, read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(live, "mediaPlayer");
        assertEquals(server.frontUrl, player.getMedia().getUri().toString());
        assertTrue(player.isPlaying());
        live.findViewById(R.id.tv_back).performClick();
        // Pressing tv_back keeps the same player object and changes its media to the back URL.
        assertEquals(server.backUrl, player.getMedia().getUri().toString());
        LibVLC first = ReflectionHelpers.getField(live, "libVlc");
        // A pause and resume must release the first LibVLC and leave a new player playing, so the
        // field is read again below.
        controller.pause().resume();
        assertTrue(first.isReleased());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(live, "mediaPlayer")).isPlaying());
        // On a CDR SSID the same tile must start LiveStreamActivityV1 instead, so the live screen
        // follows the network type.
        Dashcam.joinWifi("CDR_0001");
        assertEquals(LiveStreamActivityV1.class.getName(), Dashcam.tap(home, 4).getComponent().getClassName());
    }

    private String format() {
        // Clears earlier toasts so none of them can satisfy the wait below.
        ShadowToast.reset();
        // The started intent is not used here; only the confirmation dialog that follows is.
        Dashcam.tap(home, 5);
        Dashcam.confirmDialog();
        Stands.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void formatAnswersDoneOrNoCard() throws Exception {
        assertEquals("格式化成功", format());
        // A successful format leaves no regular files anywhere under server.root, though
        // directories may remain.
        try (Stream<java.nio.file.Path> files = Files.walk(server.root)) {
            assertEquals(0, files.filter(Files::isRegularFile).count());
        }

        // With noCard set, the same steps must produce a different toast text.
        server.noCard = true;
        assertEquals("TF卡不存在", format());
    }
}
