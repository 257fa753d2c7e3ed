/*
 * Drives the loop, emergency and locked video screens against a DashcamServer whose files live
 * under server.root. Each result is checked in the card's folders: Normal for the loop list,
 * Catch/Video for emergency, AutoLock for locked. Each test starts a fresh server and home screen
 * on a T40 Wi-Fi and stops both afterwards. A list is reached by its dashboard tile and a player
 * by tapping a row. The helpers open a list, wait for its rows to be laid out, and turn adapter
 * items and folders into comparable name lists.
 */
package dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrino.recorder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import driving.recorder.ui.MainActivity;
import driving.recorder.ui.device.file.video.TsV2VideoActivity;
import driving.recorder.ui.device.loop.LoopVideoActivity;
import driving.recorder.ui.device.loop.LoopVideoV2Activity;
import testing.Stands;
import video.VideoListAdapter;
import video.adapter.CustomerAdapter;
import video.adapter.VideoItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Loop, emergency and locked videos listed over FTP, played, locked and deleted over TCP/FTP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LoopVideoTest {
    private DashcamServer server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = Dashcam.start(0, 0);
        home = Dashcam.home("T40_0001");
    }

    @After
    public void tearDown() {
        Dashcam.stop(server);
    }

    /**
     * Items with no file are left out, so the result holds only file names, in adapter order.
     */
    private static List<String> names(List<VideoItem> items) {
        List<String> names = new ArrayList<>();
        for (VideoItem item : items) {
            if (item.getFile() != null) names.add(item.getFile().getName());
        }
        return names;
    }

    /**
     * Names ending in .jpeg are skipped and the rest sorted in natural order, to match the sorted
     * adapter names. folder.list returns null if the path is not a directory, and the loop then
     * throws.
     */
    private static List<String> videos(File folder) {
        List<String> names = new ArrayList<>();
        for (String name : folder.list()) {
            if (!name.endsWith(".jpeg")) names.add(name);
        }
        names.sort(null);
        return names;
    }

    private Activity openFirst(LoopVideoActivity list) {
        // In these lists the video at row 1 is the one at index 0 of names, as the tests below
        // pair them.
        return open(list, 1);
    }

    private Activity open(LoopVideoActivity list, int row) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // Waits until the row is laid out. Without this, findViewHolderForAdapterPosition can
        // return null and the click throws.
        Stands.settle(() -> recycler.findViewHolderForAdapterPosition(row) != null);
        recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        Stands.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent player = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(TsV2VideoActivity.class.getName(), player.getComponent().getClassName());
        // video_url must name a local file that already has content, so the video was fetched
        // before the player starts.
        assertTrue(new File(player.getStringExtra("video_url")).length() > 0);
        return Robolectric.buildActivity(TsV2VideoActivity.class, player).setup().get();
    }

    private LoopVideoActivity loopList(int tile) {
        LoopVideoActivity list = Robolectric.buildActivity(LoopVideoActivity.class, Dashcam.tap(home, tile)).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // Waits until the screen has set its adapter before handing the list back.
        Stands.waitFor(() -> recycler.getAdapter() != null);
        return list;
    }

    @Test
    public void loopListShowsTheCardAndLockMovesTheVideo() {
        LoopVideoActivity list = loopList(0);
        List<VideoItem> items = ((CustomerAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getData();
        List<String> shown = names(items);
        shown.sort(null);
        // Both sides are sorted, so only the set of names matters, not the listing order.
        assertEquals(videos(server.root.resolve("Normal").toFile()), shown);
        FtpStatistics ftp = ((DefaultFtpServer) ReflectionHelpers.getField(server, "ftp")).getServerContext().getFtpStatistics();
        // After listing, every FTP connection the screen opened must be closed again. The server's
        // statistics come from its private ftp field via reflection.
        Stands.waitFor(() -> ftp.getCurrentConnectionNumber() == 0);
        assertEquals(0, ftp.getCurrentConnectionNumber());

        Activity player = openFirst(list);
        // Index 0 of the file names is the video opened at row 1.
        String name = names(items).get(0);
        assertEquals("锁定", ((TextView) player.findViewById(R.id.tv_lock)).getText().toString());
        player.findViewById(R.id.tv_lock).performClick();
        Dashcam.confirmDialog();
        Stands.waitFor(() -> ((TsV2VideoActivity) player).getViewModel().getLockResult().getValue() != null);
        // Locking must move the file on the card from Normal to AutoLock.
        assertTrue(Files.exists(server.root.resolve("AutoLock/" + name)));
        assertFalse(Files.exists(server.root.resolve("Normal/" + name)));
    }

    @Test
    public void emergencyVideoIsDeletedOnTheCardAndTheOtherRowStillOpensItsOwn() {
        LoopVideoActivity list = loopList(1);
        List<VideoItem> items = ((CustomerAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getData();
        String name = names(items).get(0);
        Activity player = openFirst(list);
        player.findViewById(R.id.tv_delete).performClick();
        Dashcam.confirmDialog();
        Stands.waitFor(player::isFinishing);
        assertFalse(Files.exists(server.root.resolve("Catch/Video/" + name)));
        // The player finishes with RESULT_OK, which is handed to the list below.
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // Hands the player's result to the list as the system would. items is read again
        // afterwards, so index 0 is whichever video now leads the list, and row 1 must open that
        // one.
        shadowOf(list).receiveResult(player.getIntent(), Activity.RESULT_OK, null);
        String other = names(items).get(0);
        assertEquals(other, open(list, 1).getIntent().getStringExtra("videoName"));
    }

    @Test
    public void refreshAfterTheCardIsEmptiedShowsTheEmptyView() {
        LoopVideoActivity list = loopList(0);
        ViewSwitcher switcher = list.findViewById(R.id.viewSwitcher);
        assertEquals(0, switcher.getDisplayedChild());
        // Empties the card's Normal folder without the screen knowing, so only the refresh can
        // notice.
        for (File file : server.root.resolve("Normal").toFile().listFiles()) {
            assertTrue(file.delete());
        }
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // Child 1 of the switcher must be showing and the refresh must have ended.
        Stands.settle(() -> switcher.getDisplayedChild() == 1 && !refresh.isRefreshing());
        assertEquals(1, switcher.getDisplayedChild());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aThumbnailThatCannotBeSavedIsNotFetchedAgainAndAgain() throws Exception {
        // A file stands where the thumbnails' folder would be made, so every download fails.
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Normal").toPath(), new byte[0]);
        LoopVideoActivity list = loopList(0);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        Stands.settle(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        // The counter is kept in an array so the anonymous observer can change it.
        int[] rebinds = {0};
        recycler.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                rebinds[0]++;
            }
        });
        // This condition is not expected to hold. settle gives the adapter time to rebind, and the
        // count must still be zero, so a failed thumbnail causes no item change notifications.
        Stands.settle(() -> rebinds[0] > 3);
        assertEquals(0, rebinds[0]);
    }

    @Test
    public void lockedVideosAreUnlockedBackToTheLoop() {
        LoopVideoV2Activity list = Robolectric.buildActivity(LoopVideoV2Activity.class, Dashcam.tap(home, 2)).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        Stands.settle(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        VideoListAdapter adapter = (VideoListAdapter) recycler.getAdapter();
        String name = names(adapter.getData()).get(0);
        // After tvAction is pressed, tapping row 1 must leave exactly one video selected.
        list.findViewById(R.id.tvAction).performClick();
        Stands.settle(() -> recycler.findViewHolderForAdapterPosition(1) != null);
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, adapter.getSelectedList().size());
        // Pressing llDelect and confirming must move the selected file back from AutoLock to
        // Normal.
        list.findViewById(R.id.llDelect).performClick();
        Dashcam.confirmDialog();
        Stands.waitFor(() -> list.getViewModel().getLockResult().getValue() != null);
        assertTrue(Files.exists(server.root.resolve("Normal/" + name)));
        assertFalse(Files.exists(server.root.resolve("AutoLock/" + name)));
    }
}
