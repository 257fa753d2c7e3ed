/*
 * Robolectric test that seeds a device and one trip for a signed-in phone number, then opens
 * TripDetailActivity with that trip's code. It checks the summary texts, the track and markers
 * recorded by the AMap stub, and the incident list.
 */
package trips;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.solrino.recorder.ids.R$id;

import driving.recorder.ui.device.evaluate.TripDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class TripDetailTest {
    private static final String PHONE = "13800000073";

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Searches only inside parent, so the same inner id can be read from different compound views.
     * A missing id throws NullPointerException, and a view that is not a TextView throws
     * ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTripTrackAndIncidents() throws Exception {
        Stands.backend();
        Stands.signIn(PHONE, "secret7");
        BackendServer.seedDevice(PHONE, "DC1", "Car one");
        // The returned code selects the trip. Its 08:00:00 to 09:30:00 span becomes the 1小时30分钟
        // checked below, and 87 is shown as 87.0.
        String code = BackendServer.seedTrip(PHONE, "DC1", "2024-05-01 08:00:00", "2024-05-01 09:30:00", 42.5, 87, 1, 3);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class).putExtra("tripCode", code);
        TripDetailActivity activity = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        View distance = activity.findViewById(R$id.distanceView);
        // setup() can return before the details are filled in, so the test waits for the distance
        // text first.
        Stands.waitFor(() -> !text(distance, R$id.tv_details).isEmpty());

        assertEquals("42.5公里", text(distance, R$id.tv_details));
        assertEquals("1小时30分钟", text(activity.findViewById(R$id.durationView), R$id.tv_details));
        assertEquals("87.0", text(activity.findViewById(R$id.scoreView), R$id.tv_details));
        assertEquals("2024-05-01 08:00:00", text(activity.findViewById(R$id.tripTimeView), R$id.tv_details));
        assertEquals("Start", text(activity.findViewById(R$id.startAddressView), R$id.tv_title));
        assertEquals("2024-05-01 09:30:00", text(activity.findViewById(R$id.endAddressView), R$id.tv_subtitle));

        AMap map = ((MapView) activity.findViewById(R$id.mapView)).getMap();
        assertEquals(1, map.getPolylines().size());
        assertEquals(2, map.getPolylines().get(0).getOptions().getPoints().size());
        assertEquals(4, map.getMarkers().size());

        RecyclerView incidents = activity.findViewById(R$id.recyclerView);
        // RecyclerView creates view holders only during layout, so without these calls
        // findViewHolderForAdapterPosition returns null.
        incidents.measure(0, 0);
        incidents.layout(0, 0, 1000, 2000);
        assertEquals(2, incidents.getAdapter().getItemCount());
        View first = incidents.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("急加速", text(first, R$id.tv_name));
        assertEquals("-2.0分", text(first, R$id.tv_score));
        assertEquals("事件1", text(first, R$id.tv_title));
        assertEquals("急转弯", text(incidents.findViewHolderForAdapterPosition(1).itemView, R$id.tv_name));
    }
}
