/*
 * Robolectric tests for the message list and message detail screens, run against the local
 * BackendServer. setUp signs in, seeds three messages and builds MsgActivity, then waits until all
 * three rows show, so each test starts from that list. stored() reads the messages back from the
 * API in the order of its first page. That lets tests check what the backend kept after reading,
 * deleting, paging and failed loads. Deleting goes through the manage mode toggled by tvAction:
 * rows are selected by click, then llDelect removes them.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.android.model.msg.MessageV2;
import com.gaib.driving.R;

import app.util.UserPrefs;
import driving.recorder.ui.msg.MsgActivity;
import driving.recorder.ui.msg.detail.MsgDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import java.util.List;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private String userId;
    private ActivityController<MsgActivity> controller;
    private MsgActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        UserPrefs.setInstance(null);
        userId = Stands.signIn(Ui.PHONE, Ui.PWD).getUserInfo().getUser_id();
        // Seeded oldest first. The list shows the newest at the top, so Welcome is row 0 and Oil
        // change is row 2.
        BackendServer.seedMessage(Ui.PHONE, "Oil change", "Due in <b>500</b> km");
        BackendServer.seedMessage(Ui.PHONE, "Firmware", "Version 2 is out");
        BackendServer.seedMessage(Ui.PHONE, "Welcome", "Thanks for joining");
        controller = Robolectric.buildActivity(MsgActivity.class).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.recyclerView);
        // The list fills asynchronously, and the screen is only ready once all three seeded rows
        // are bound.
        Stands.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Ui.settle();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private List<MessageV2> stored() {
        // Page 1 of size 20 covers every message these tests seed, at most fifteen; index 0 is the
        // newest, matching the list.
        return Ui.api().messageList("ANDROID", userId, false, 1, 20).blockingFirst().getData();
    }

    @Test
    public void listShowsMessagesAndOpeningOneMarksItRead() {
        assertEquals("Welcome", ((TextView) Ui.row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Oil change", ((TextView) Ui.row(list, 2).findViewById(R.id.title)).getText().toString());

        // Row 1 is Firmware. Opening it must set only its readFlag to 1, leaving Welcome at index
        // 0 unread.
        Ui.row(list, 1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
        // The read flag is polled on the backend, since it is not set synchronously with the
        // click.
        Stands.waitFor(() -> stored().get(1).getReadFlag() == 1);
        assertEquals(1, stored().get(1).getReadFlag());
        assertEquals(0, stored().get(0).getReadFlag());

        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
        assertEquals("Firmware", ((TextView) detail.findViewById(R.id.msgTitle)).getText().toString());
        assertEquals("Version 2 is out", ((TextView) detail.findViewById(R.id.msgContent)).getText().toString());
    }

    @Test
    public void twoDeletesInARowRemoveExactlyTheSelectedMessages() {
        // tvAction enters manage mode, where clicking a row selects it instead of opening it.
        screen.findViewById(R.id.tvAction).performClick();
        // Rows 0 and 2 are Welcome and Oil change, so Firmware should be the only one left.
        Ui.row(list, 0).performClick();
        Ui.row(list, 2).performClick();
        screen.findViewById(R.id.llDelect).performClick();
        Stands.waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("删除成功", Ui.toast());
        assertEquals("Firmware", ((TextView) Ui.row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals(1, stored().size());
        // After a delete the action button reads 管理 again, so manage mode has ended and the second
        // delete must enter it anew.
        assertEquals("管理", ((TextView) screen.findViewById(R.id.tvAction)).getText().toString());

        screen.findViewById(R.id.tvAction).performClick();
        Ui.row(list, 0).performClick();
        screen.findViewById(R.id.llDelect).performClick();
        Stands.waitFor(() -> stored().isEmpty());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void deletingWithNothingSelectedAsksForASelection() {
        // In manage mode with no row selected, delete only shows a prompt and removes nothing.
        screen.findViewById(R.id.tvAction).performClick();
        screen.findViewById(R.id.llDelect).performClick();
        assertEquals("请选择需要删除的消息", Ui.toast());
        assertEquals(3, stored().size());

        // Clicking tvAction a second time and then delete, still without a row click, is expected
        // to remove every message.
        screen.findViewById(R.id.tvAction).performClick();
        screen.findViewById(R.id.llDelect).performClick();
        Stands.waitFor(() -> stored().isEmpty());
        assertTrue(stored().isEmpty());
    }

    /** Seeds twelve more messages and pulls to refresh, so the first page of ten shows. */
    private SmartRefreshLayout fifteenMessages() {
        // The three messages from setUp plus these twelve make fifteen: one full page of ten and
        // five more.
        for (int i = 0; i < 12; i++) BackendServer.seedMessage(Ui.PHONE, "Notice " + i, "Text " + i);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // Waits for both the ten rows and the refresh layout back at None, so the refresh has
        // fully ended before the test goes on.
        Stands.settle(() -> list.getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);
        assertEquals(10, list.getAdapter().getItemCount());
        return refresh;
    }

    @Test
    public void checkedRowsStayAsTheyAreWhenScrollingBindsMoreRows() {
        fifteenMessages();
        screen.findViewById(R.id.tvAction).performClick();
        Stands.waitFor(() -> true);
        list.getLayoutManager().findViewByPosition(0).performClick();
        // Scrolling to 9 binds rows that were off screen, and the checked state of row 0 must
        // survive that rebinding.
        list.scrollToPosition(9);
        Stands.waitFor(() -> list.getLayoutManager().findViewByPosition(9) != null);
        list.getLayoutManager().findViewByPosition(9).performClick();
        screen.findViewById(R.id.llDelect).performClick();
        Stands.waitFor(() -> stored().size() < 15);

        // Deleting rows 0 and 9, Notice 11 and Notice 2, leaves 13. Notice 10 now comes first, and
        // Notice 3 at index 7 is followed directly by Notice 1.
        assertEquals(13, stored().size());
        assertEquals("Notice 10", stored().get(0).getTitile());
        assertEquals("Notice 3", stored().get(7).getTitile());
        assertEquals("Notice 1", stored().get(8).getTitile());
    }

    @Test
    public void pullingToRefreshOrComingBackAfterLoadingMoreStartsAtTheFirstPage() {
        SmartRefreshLayout refresh = fifteenMessages();
        // Load more fetches page two, adding the remaining five for fifteen rows.
        refresh.autoLoadMore();
        Stands.settle(() -> list.getAdapter().getItemCount() == 15 && refresh.getState() == RefreshState.None);
        assertEquals(15, list.getAdapter().getItemCount());

        // Refresh must restart from page one, replacing the fifteen rows with the first ten
        // instead of appending or keeping them.
        refresh.autoRefresh();
        Stands.settle(() -> list.getAdapter().getItemCount() != 15 && refresh.getState() == RefreshState.None);
        assertEquals(10, list.getAdapter().getItemCount());
        // Notice 11 is the newest message, so row 0 shows that the first page is on screen.
        assertEquals("Notice 11", ((TextView) Ui.row(list, 0).findViewById(R.id.title)).getText().toString());

        refresh.autoLoadMore();
        Stands.settle(() -> list.getAdapter().getItemCount() == 15 && refresh.getState() == RefreshState.None);
        // Taking the activity through stop and restart back to resumed makes the list load again.
        // It must return to page one's ten rows, not keep fifteen.
        controller.pause().stop().restart().start().resume();
        Stands.settle(() -> list.getAdapter().getItemCount() != 15);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aLoadThatFailsWithoutAnAnswerEndsAndSaysSo() throws Exception {
        SmartRefreshLayout refresh = fifteenMessages();
        int port = BackendServer.port();
        // The backend is stopped and Stands.dropping is opened on its port, so requests get no
        // answer and must end in the timeout.
        BackendServer.stop();
        try (AutoCloseable dropping = Stands.dropping(port)) {
            Stands.failsWithTheTimeoutToast(refresh, refresh::autoLoadMore);
            Stands.failsWithTheTimeoutToast(refresh, refresh::autoRefresh);
            // Neither failed load may clear or change the ten rows already shown.
            assertEquals(10, list.getAdapter().getItemCount());
        }
    }
}
