/*
 * Robolectric tests for the message list screen, run against a stub server. Before each test the
 * stub's notice table gets 24 extra notices. `open()` goes from Home to the list and waits for its
 * heading text. Each test then acts on the rows through views, taps and synthetic drags, and polls
 * the stub database or the adapter with `AppRun.await` until the expected change appears.
 */
package cn.nornefen.yunsung.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** J8: the message list (newest first): load, mark read, delete, refresh and load more. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMessageListTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
        // The indices 2 to 25 add 24 notices. The paging test expects 25 rows in all, so one more
        // notice must already exist: the msgid 1 that the other tests look up.
        for (int i = 2; i <= 25; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("msgid", i);
            n.addProperty("id", i);
            n.addProperty("title", "通知" + i);
            n.addProperty("content", "内容" + i);
            // The loop index becomes the day in `sendtime`, zero-padded by `%02d`, so every added
            // notice has a distinct time to be ordered by.
            n.addProperty("sendtime", String.format("2026-11-%02d 09:00:00", i));
            n.addProperty("status", "0");
            n.addProperty("mtype", "1");
            // Rows go into the stub before any screen opens, so the first load already sees them.
            server.getDb().table("notice").add(n);
        }
    }

    private Activity open() throws Exception {
        Activity home = AppRun.home();
        AppRun.tap(home.findViewById(R.id.home_message));
        Activity list = AppRun.next(home, 1000);
        assertEquals(ActivityMessageList.class, list.getClass());
        AppRun.see(list, "系统通知");
        return list;
    }

    @Test
    public void anUnreadMessageTappedIsMarkedReadOnTheServer() throws Exception {
        Activity list = open();
        RecyclerView rv = list.findViewById(R.id.msg_rv);
        // `findViewHolderForAdapterPosition` returns null for a position that is not laid out, so
        // this relies on `open()` having let the first page render.
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_msg_new).getVisibility());
        AppRun.tap(first.findViewById(R.id.item_msg_view));
        // The tap only passes if the stub row for msgid 1 reaches status "0" within 5000 ms, which
        // shows the app sent the change to the server.
        assertTrue(AppRun.await(() -> "0".equals(server.getDb().find("notice", "msgid", "1").get("status").getAsString()), 5000));
        // The holder is looked up again rather than reusing `first`, because the adapter may
        // rebind the row after the update.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_msg_new).getVisibility());
    }

    @Test
    public void swipeDeleteRemovesTheMessageOnTheServerAndFromTheList() throws Exception {
        Activity list = open();
        RecyclerView rv = list.findViewById(R.id.msg_rv);
        // Clicks the view with text 删除 inside the first row's child view, the row's delete action.
        AppRun.click(rv.getChildAt(0), "删除");
        assertTrue(AppRun.await(() -> server.getDb().find("notice", "msgid", "1") == null, 5000));
        ActivityMessageList screen = (ActivityMessageList) list;
        // The adapter's first item must stop carrying the 系统通知 title, which shows the deleted row
        // left the list and not just the server.
        assertTrue(AppRun.await(() -> !"系统通知".equals(screen.getAdapter().getList().get(0).getTitle()), 5000));
    }

    @Test
    public void loadMoreFetchesTheNextPageAndRefreshStartsOver() throws Exception {
        ActivityMessageList list = (ActivityMessageList) open();
        // The first load shows 20 of the 25 notices, so the page size is 20.
        assertEquals(20, list.getAdapter().getItemCount());
        RecyclerView rv = list.findViewById(R.id.msg_rv);
        // The list is scrolled to its last loaded row, and the looper is idled so the layout
        // settles, before the upward drag. The drag then starts at the list's bottom edge.
        rv.scrollToPosition(19);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        drag(list.findViewById(R.id.msg_pl), 400, -300);
        // The second page adds the remaining 5 rows: 20 + 5 = 25.
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 25, 5000));
        rv.scrollToPosition(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Dragging down by 300 from y 50 at the top of the list refreshes, and the list starts
        // over at one page of 20.
        drag(list.findViewById(R.id.msg_pl), 50, 300);
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 20, 5000));
    }

    /** A finger drag on the list's PullToRefreshLayout from y to y + dy (down > 0 refreshes, up loads more). */
    private static void drag(View pull, float y, float dy) {
        // All four events share the same down time `t`, and their event times are 10 ms apart. The
        // x coordinate stays fixed at 100.
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        // The first MOVE goes halfway. For y 400 and dy -300 the events land at 250 and then 100.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        // The UP is sent at the final position, which ends the gesture so the layout can act on
        // the distance dragged.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
