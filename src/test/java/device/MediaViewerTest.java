/*
 * Robolectric tests for the media viewers, each started directly from a hand-built intent with no
 * backend. The image test checks that the location control starts LocationActivity with the passed
 * coordinates and that tapping the image closes the viewer. A second test measures and lays out a
 * standalone PhotoView and replays a tap to check the fractional point its tap listener reports.
 * The video test checks that the player is bound to the given URL. It then checks that, without
 * coordinates, the location control shows a message dialog rather than navigating.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.gaib.driving.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import driving.recorder.ui.media.image.MediaImageActivity;
import driving.recorder.ui.media.location.LocationActivity;
import driving.recorder.ui.media.video.MediaVideoActivity;
import driving.recorder.ui.view.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    @Test
    public void imageViewerClosesOnTapAndOpensThePlace() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaImageActivity.class)
                .putExtra("image_url", "http://127.0.0.1:9/none.jpg").putExtra("lat", 39.9).putExtra("lng", 116.4);
        MediaImageActivity activity = Robolectric.buildActivity(MediaImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.location).performClick();
        Intent place = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(39.9, place.getDoubleExtra("lat", 0), 1e-9);
        // The location tap only starts another activity; the viewer stays open until the image
        // itself is tapped.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.image).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoTapReportsWhereOnThePictureItLanded() {
        // The activity serves only as a Context for a PhotoView that is never added to its layout.
        MediaImageActivity activity = Robolectric.buildActivity(MediaImageActivity.class).setup().get();
        PhotoView photo = new PhotoView(activity);
        float[] tap = new float[2];
        photo.setOnPhotoTapListener((view, x, y) -> {
            tap[0] = x;
            tap[1] = y;
        });
        photo.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        // The view needs real 200x200 bounds before a tap can be mapped onto the drawable's
        // displayed rectangle.
        photo.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        photo.layout(0, 0, 200, 200);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 75, 0));
        // A down and an up at the same point 10 ms apart make one tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 75, 0));
        // A single tap is reported only after the double-tap timeout passes with no second tap, so
        // the main looper is advanced past it before tap is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        // 100x50 fitted into 200x200 is drawn 200x100 from y=50, so (50, 75) is a quarter in each way.
        assertEquals(0.25f, tap[0], 1e-4);
        assertEquals(0.25f, tap[1], 1e-4);
    }

    @Test
    public void videoViewerPlaysAndHasNoPlaceWithoutCoordinates() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaVideoActivity.class)
                .putExtra("video_url", "http://127.0.0.1:9/clip.mp4");
        MediaVideoActivity activity = Robolectric.buildActivity(MediaVideoActivity.class, intent).setup().get();
        StyledPlayerView player = activity.findViewById(R.id.playerView);
        // The player exists once setup returns, and its current media item's URI is the video_url
        // extra.
        assertNotNull(player.getPlayer());
        assertEquals("http://127.0.0.1:9/clip.mp4", player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // With no lat and lng extras, this tap shows a dialog whose message view comes from the
        // com.android.mvvm resources instead of starting LocationActivity.
        activity.findViewById(R.id.location).performClick();
        Stands.waitFor(() -> true);
        assertEquals("暂无位置信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.android.mvvm.R.id.message)).getText().toString());
        // The back control finishes the viewer.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
