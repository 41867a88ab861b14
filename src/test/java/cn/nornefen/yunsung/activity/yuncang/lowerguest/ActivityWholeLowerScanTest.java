/*
 * Robolectric tests that open the screen behind menu entry "698", check that it is an
 * ActivityWholeLowerScan, and walk its pages with the wls_b2 to wls_b4 buttons and with row taps.
 * The first test follows rows into the code and sort detail screens and back again, then reads the
 * single row on the customer page from its FragmentLowerGuest. The second test pulls that page's
 * list up and checks that the row is still there after a load that finds nothing. tapRow finds
 * rows by their text: it scrolls every shown RecyclerView, gathered by collect, until the text
 * appears. drag feeds a raw touch gesture straight into a view.
 */
package cn.nornefen.yunsung.activity.yuncang.lowerguest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import androidx.viewpager.widget.ViewPager;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G1-G3: the lower-level stock/sales view by code, sort, brand and customer, and its sort and goods details. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWholeLowerScanTest {

    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    @Test
    public void pagesByCodeSortBrandAndCustomerOpenTheirDetails() throws Exception {
        Activity scan = AppRun.menu(AppRun.home(), "698");
        assertEquals(ActivityWholeLowerScan.class, scan.getClass());
        AppRun.see(scan, "YS1001");
        tapRow(scan, "YS1001");
        Activity code = AppRun.next(scan, 3000);
        assertEquals(ActivityLowerCodeDetails.class, code.getClass());
        AppRun.see(code, "上装");
        AppRun.see(code, "黑色");
        // back() returns the activity that is now on top, so scan is read again rather than
        // reused.
        scan = AppRun.back();

        AppRun.tap(scan.findViewById(R.id.wls_b2));
        AppRun.see(scan, "上装");
        tapRow(scan, "下装");
        Activity sort = AppRun.next(scan, 3000);
        assertEquals(ActivityLowerSortDetails.class, sort.getClass());
        AppRun.see(sort, "YS2001");
        tapRow(sort, "YS2001");
        assertEquals(ActivityLowerCodeDetails.class, AppRun.next(sort, 3000).getClass());
        // Two backs are needed: the first leaves the code details, the second leaves the sort
        // details and lands on the scan screen.
        AppRun.back();
        scan = AppRun.back();

        AppRun.tap(scan.findViewById(R.id.wls_b3));
        // wls_b3 selects page index 2 and wls_b4 selects index 3, so the code rows tapped above
        // sit on an earlier page.
        assertEquals(2, ((ViewPager) scan.findViewById(R.id.wls_vp)).getCurrentItem());
        AppRun.see(scan, "云裳");
        AppRun.tap(scan.findViewById(R.id.wls_b4));
        assertEquals(3, ((ViewPager) scan.findViewById(R.id.wls_vp)).getCurrentItem());
        // The fragment is picked by type from the activity's fragments, and the last match wins.
        FragmentLowerGuest guests = null;
        for (androidx.fragment.app.Fragment f : ((ActivityWholeLowerScan) scan).getSupportFragmentManager().getFragments())
            if (f instanceof FragmentLowerGuest) guests = (FragmentLowerGuest) f;
        // guests is reassigned in the loop, so it is not effectively final; page is the copy that
        // the await lambdas below can capture.
        FragmentLowerGuest page = guests;
        // the customer page starts at the first rows (offset 0)
        assertEquals(true, AppRun.await(() -> page.getAdapter().getItemCount() == 1, 5000));
        // its row under 客户 / 进货量 / 终端销售 / 销售: the customer, the 3 pieces it took, those of today's seeded bill, their money
        assertEquals(true, AppRun.await(() -> page.requireView().findViewById(R.id.item_img_3tv_t4) != null
                && "537.00".equals(((android.widget.TextView) page.requireView().findViewById(R.id.item_img_3tv_t4)).getText().toString()), 5000));
        assertEquals("李四商行", ((android.widget.TextView) page.requireView().findViewById(R.id.item_img_3tv_t1)).getText().toString());
        assertEquals("3", ((android.widget.TextView) page.requireView().findViewById(R.id.item_img_3tv_t2)).getText().toString());
        assertEquals("3", ((android.widget.TextView) page.requireView().findViewById(R.id.item_img_3tv_t3)).getText().toString());
    }
    @Test
    public void customerPageKeepsItsRowWhenLoadMoreFindsNoMore() throws Exception {
        Activity scan = AppRun.menu(AppRun.home(), "698");
        AppRun.tap(scan.findViewById(R.id.wls_b4));
        FragmentLowerGuest guests = null;
        for (androidx.fragment.app.Fragment f : ((ActivityWholeLowerScan) scan).getSupportFragmentManager().getFragments())
            if (f instanceof FragmentLowerGuest) guests = (FragmentLowerGuest) f;
        android.view.View page = guests.requireView();
        // The row arrives after the page loads, so the test waits for it before it drags.
        assertEquals(true, AppRun.await(() -> AppRun.find(page, "李四商行") != null, 5000));
        // the one customer fills no page: pulling up asks for the next rows, and there are none
        android.view.View list = page.findViewById(R.id.if_rv);
        // The drag runs from y 400 to y 100. The layout counts half the move, 150 px up, as the
        // pull, and the list cannot scroll further down, so letting go asks for more rows.
        drag(page.findViewById(R.id.if_pl), 400, -300);
        // While it loads, the layout keeps its content shifted by the trigger height; translationY
        // back at 0 means reset ran.
        assertEquals(true, AppRun.await(() -> list.getTranslationY() == 0, 5000));
        AppRun.see(scan, "李四商行");
        // The empty view stays hidden, which shows the existing row was kept rather than replaced
        // by an empty result.
        assertEquals(false, page.findViewById(R.id.item_emp_view).isShown());
    }

    /** A finger drag on the list's PullToRefreshLayout from y to y + dy (down > 0 refreshes, up loads more). */
    private static void drag(android.view.View pull, float y, float dy) {
        // All four events share the down time t, so the layout sees them as one gesture.
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        // This first move passes the touch slop, so the layout's onInterceptTouchEvent takes the
        // gesture from the list. Only the next move and the up reach its onTouchEvent, which is
        // why there are two moves.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Taps the words text of a list row (the row view holding them takes the tap). */
    private static void tapRow(Activity screen, String text) {
        scrollTo(screen.getWindow().getDecorView(), text);
        AppRun.click(screen, text);
    }
    /** Scrolls the shown lists under root until a row shows text (a list shows only the rows that fit). */
    private static android.view.View scrollTo(android.view.View root, String text) {
        java.util.List<androidx.recyclerview.widget.RecyclerView> lists = new java.util.ArrayList<>();
        collect(root, lists);
        for (androidx.recyclerview.widget.RecyclerView rv : lists)
            for (int i = 0; i < rv.getAdapter().getItemCount() && AppRun.find(root, text) == null; i++) {
                rv.scrollToPosition(i);
                // Idling the main looper lets the list lay out the rows it has just scrolled to
                // before find looks again.
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
        android.view.View v = AppRun.find(root, text);
        // The failure lists every text under root, to show what was on screen instead.
        if (v == null) throw new AssertionError("no row \"" + text + "\" in " + AppRun.texts(root));
        return v;
    }

    private static void collect(android.view.View v, java.util.List<androidx.recyclerview.widget.RecyclerView> out) {
        // Views that are not shown are skipped, and so is everything below them.
        if (!v.isShown()) return;
        // The search does not go inside a RecyclerView, so lists nested in rows are not collected.
        if (v instanceof androidx.recyclerview.widget.RecyclerView) out.add((androidx.recyclerview.widget.RecyclerView) v);
        else if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
