package dashcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.model.file.FileInfo;
import com.solrino.recorder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import app.device.file.FileListAdapter;
import app.util.CacheManager;
import app.util.UserPrefs;
import driving.recorder.ui.device.connection.DeviceConnectionActivity;
import driving.recorder.ui.device.detail.v2.DeviceDetailV2Activity;
import driving.recorder.ui.device.file.DeviceFileActivity;
import driving.recorder.ui.device.file.image.TsImageActivity;
import driving.recorder.ui.device.file.video.TsVideoActivity;
import driving.recorder.ui.media.LiveStreamActivityV1;
import testing.Stands;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 21-22 and live view V1 on a CDR recorder: connecting, the SN check through videoclient, the four HTTP tabs, download and delete. */
@RunWith(RobolectricTestRunner.class)
public class CdrTest {
    private DashcamServer server;

    @Before
    public void setUp() throws Exception {
        server = Dashcam.start(20110, 21010);
        Dashcam.joinWifi("CDR_0001");
        UserPrefs.obtain(RuntimeEnvironment.getApplication()).setUserId("1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent connect(String deviceId) {
        DeviceDetailV2Activity detail = Robolectric.buildActivity(DeviceDetailV2Activity.class,
                new Intent().putExtra("device_id", deviceId).putExtra("device_name", "Car")).setup().get();
        ShadowToast.reset();
        detail.findViewById(R.id.btnLayout).performClick();
        Stands.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void wrongSnIsRefusedAndTheBoundOneOpensTheFiles() {
        assertNull(connect("SN9999"));
        assertEquals("请连接当前账号绑定的设备WIFI", ShadowToast.getTextOfLatestToast());

        Intent files = connect(server.sn);
        assertEquals(DeviceFileActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("127.0.0.1", files.getStringExtra("ip"));
    }

    @Test
    public void connectionScreenOpensTheWifiSettings() {
        DeviceConnectionActivity connection = Robolectric.buildActivity(DeviceConnectionActivity.class).setup().get();
        connection.findViewById(R.id.connectWIFI).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(connection).getNextStartedActivity().getAction());
        assertTrue(connection.isFinishing());
    }

    private DeviceFileActivity files() {
        return Robolectric.buildActivity(DeviceFileActivity.class, new Intent().putExtra("ip", "127.0.0.1")
                .putExtra("device_id", server.sn).putExtra("device_name", "Car")).setup().get();
    }

    private static RecyclerView tab(DeviceFileActivity activity, int index) {
        ((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(index, false);
        Dashcam.waitWithClock(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + index);
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
            return list != null && list.findViewHolderForAdapterPosition(0) != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("f" + index).getView().findViewById(R.id.recyclerView);
    }

    /** Taps a row of the tab and returns the viewer it asks for. */
    private static Intent open(DeviceFileActivity activity, RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void theFourTabsListTheCard() {
        DeviceFileActivity activity = files();
        String[] folders = {"Video/Normal", "Video/Catch", "Video/AutoLock", "Picture"};
        for (int i = 0; i < folders.length; i++) {
            List<String> shown = new ArrayList<>();
            for (FileInfo file : ((FileListAdapter) tab(activity, i).getAdapter()).getData()) shown.add(file.getName());
            List<String> stored = new ArrayList<>();
            for (String name : server.root.resolve(folders[i]).toFile().list()) {
                if (!name.endsWith(".jpeg")) stored.add(name);
            }
            stored.sort(null);
            assertEquals(folders[i], stored, shown);
        }
    }

    @Test
    public void downloadConvertsTheVideoToMp4() throws Exception {
        Path ts = server.root.resolve("Video/Normal/2024-05-01_10-08-00_F.ts");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=black:s=16x16:d=0.2:r=5",
                "-c:v", "libx264", "-f", "mpegts", ts.toString()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());

        DeviceFileActivity activity = files();
        RecyclerView list = tab(activity, 0);
        FileInfo video = ((FileListAdapter) list.getAdapter()).getData().get(0);
        assertEquals(ts.getFileName().toString(), video.getName());
        Intent intent = open(activity, list, 0);
        assertEquals(video.getUrl(), intent.getStringExtra("video_url"));
        Activity player = Robolectric.buildActivity(TsVideoActivity.class, intent).setup().get();
        TextView download = player.findViewById(R.id.download);
        download.performClick();
        Stands.waitFor(() -> "已下载".contentEquals(download.getText()));
        File mp4 = new File(TsVideoActivity.Companion.getLocalPath((TsVideoActivity) player));
        assertTrue(mp4.getName().endsWith(video.getName().replace(".ts", ".mp4")));
        byte[] head = Files.readAllBytes(mp4.toPath());
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        assertTrue(mp4.getPath().startsWith(CacheManager.helper.getCacheRoot()));
    }

    @Test
    public void pictureIsSavedThenDeletedFromTheCard() {
        DeviceFileActivity activity = files();
        RecyclerView list = tab(activity, 3);
        FileInfo picture = ((FileListAdapter) list.getAdapter()).getData().get(0);
        Intent intent = open(activity, list, 0);
        assertEquals(TsImageActivity.class.getName(), intent.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(TsImageActivity.class, intent).setup().get();
        TextView download = viewer.findViewById(R.id.download);
        download.performClick();
        Stands.waitFor(() -> "已下载".contentEquals(download.getText()));
        assertTrue(CacheManager.helper.isCachedFile("image", picture.getUrl()));

        viewer.findViewById(R.id.delete).performClick();
        Dashcam.confirmDialog();
        Stands.waitFor(viewer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertFalse(Files.exists(server.root.resolve("Picture/" + picture.getName())));
    }

    /** A surface view whose holder has a surface, as on a phone. */
    @Implements(SurfaceView.class)
    public static class ShadowLiveSurface extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 960, 540);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    @Config(shadows = ShadowLiveSurface.class)
    public void liveViewV1DecodesTheFramesOfBothCameras() {
        List<byte[]> decoded = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            decoded.add(frame);
        }));
        LiveStreamActivityV1 live = Robolectric.buildActivity(LiveStreamActivityV1.class).setup().get();
        SurfaceView surface = live.findViewById(R.id.VideoSurfaceView);
        ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).emitSurfaceChanged(PixelFormat.RGBX_8888, 960, 540);
        live.findViewById(R.id.img_connect).performClick();
        assertEquals("高清", ((TextView) live.findViewById(R.id.tv_record_definition)).getText().toString());
        Stands.waitFor(() -> decoded.size() == 6);
        assertArrayEquals(DashcamServer.idrFrame(), decoded.get(5));
    }
}
