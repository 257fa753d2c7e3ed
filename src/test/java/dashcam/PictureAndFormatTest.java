package dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.model.transport.SocketResponse;
import com.solrino.recorder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import device.home.DeviceViewModel;
import driving.recorder.ui.MainActivity;
import driving.recorder.ui.device.file.image.TsV2ImageActivity;
import driving.recorder.ui.device.loop.LoopVideoActivity;
import driving.recorder.ui.device.loop.LoopVideoV2Activity;
import driving.recorder.ui.device.picture.DevicePictureActivity;
import driving.recorder.ui.media.LiveStreamActivity;
import driving.recorder.ui.media.LiveStreamActivityV1;
import main.MainViewModel;
import org.videolan.libvlc.MediaPlayer;
import server.BackendServer;
import testing.Stands;
import video.adapter.CustomerAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

/** Jobs 24-26 on a T40/DVR recorder: pictures, live view URLs from the config reply, formatting the card. */
@RunWith(RobolectricTestRunner.class)
public class PictureAndFormatTest {
    private DashcamServer server;

    @Before
    public void setUp() throws Exception {
        server = Dashcam.start(0, 0);
        Dashcam.joinWifi("DVR_0001");
        Dashcam.connect();
    }

    @After
    public void tearDown() {
        Dashcam.stop(server);
    }

    @Test
    public void picturesAreListedViewedAndDeleted() {
        DevicePictureActivity pictures = Robolectric.buildActivity(DevicePictureActivity.class,
                new Intent().putExtra("type", "Catch/Picture")).setup().get();
        RecyclerView recycler = pictures.findViewById(R.id.recyclerView);
        Dashcam.waitWithClock(() -> recycler.findViewHolderForAdapterPosition(2) != null);
        CustomerAdapter adapter = (CustomerAdapter) recycler.getAdapter();
        String name = adapter.getData().get(1).getFile().getName();
        assertEquals(3, adapter.getItemCount());
        assertTrue(Files.exists(server.root.resolve("Catch/Picture/" + name)));

        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Stands.waitFor(() -> shadowOf(pictures).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(pictures).getNextStartedActivityForResult().intent;
        assertEquals(TsV2ImageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(new File(intent.getStringExtra("image_url")).length() > 0);

        Activity viewer = Robolectric.buildActivity(TsV2ImageActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        viewer.findViewById(R.id.tv_delete).performClick();
        Dashcam.confirmDialog();
        Stands.waitFor(viewer::isFinishing);
        assertFalse(Files.exists(server.root.resolve("Catch/Picture/" + name)));
    }

    @Test
    public void liveViewPlaysTheUrlsOfTheConfigReply() {
        MainViewModel main = new MainViewModel(RuntimeEnvironment.getApplication());
        main.startSocketRead();
        Stands.waitFor(() -> main.getSocketResponse().getValue() != null);
        SocketResponse config = main.getSocketResponse().getValue();
        assertEquals(server.frontUrl, config.getFrontUrl());

        LiveStreamActivity live = Robolectric.buildActivity(LiveStreamActivity.class, new Intent()
                .putExtra("frontUrl", config.getFrontUrl()).putExtra("backUrl", config.getBackUrl())).setup().get();
        MediaPlayer player = ReflectionHelpers.getField(live, "mediaPlayer");
        assertEquals(server.frontUrl, player.getMedia().getUri().toString());
        assertTrue(player.isPlaying());
        live.findViewById(R.id.tv_back).performClick();
        assertEquals(server.backUrl, player.getMedia().getUri().toString());
    }

    @Test
    public void formatAnswersDoneOrNoCard() throws Exception {
        DeviceViewModel device = new DeviceViewModel(RuntimeEnvironment.getApplication());
        device.clearSocket();
        Stands.waitFor(() -> device.getSocketMessage().getValue() != null);
        assertEquals("00", device.getSocketMessage().getValue());
        try (Stream<java.nio.file.Path> files = Files.walk(server.root)) {
            assertEquals(0, files.filter(Files::isRegularFile).count());
        }

        server.noCard = true;
        DeviceViewModel noCard = new DeviceViewModel(RuntimeEnvironment.getApplication());
        noCard.clearSocket();
        Stands.waitFor(() -> noCard.getSocketMessage().getValue() != null);
        assertEquals("01", noCard.getSocketMessage().getValue());
    }

    private static Intent tap(MainActivity activity, int tile) {
        RecyclerView modules = activity.getSupportFragmentManager().findFragmentByTag("device").getView().findViewById(R.id.rvModule);
        modules.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Stands.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void dashboardTilesOpenTheDashcamScreens() throws Exception {
        Stands.backend();
        Stands.signIn("13800000001", "secret1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoopVideoActivity.class.getName(), tap(activity, 0).getComponent().getClassName());
        assertEquals(LoopVideoV2Activity.class.getName(), tap(activity, 2).getComponent().getClassName());
        assertEquals(DevicePictureActivity.class.getName(), tap(activity, 3).getComponent().getClassName());
        Intent live = tap(activity, 4);
        assertEquals(LiveStreamActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(server.frontUrl, live.getStringExtra("frontUrl"));
        Dashcam.joinWifi("CDR_0001");
        assertEquals(LiveStreamActivityV1.class.getName(), tap(activity, 4).getComponent().getClassName());
        BackendServer.stop();
    }
}
