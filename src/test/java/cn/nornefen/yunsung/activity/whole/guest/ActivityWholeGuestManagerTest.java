package cn.nornefen.yunsung.activity.whole.guest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I1-I3: the customer overview, customers by status, a customer's detail pages (home figures, out bills). */
@RunWith(RobolectricTestRunner.class)
public class ActivityWholeGuestManagerTest {

    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    @Test
    public void overviewListsValidCustomersAndTheirOutBills() throws Exception {
        Activity manager = AppRun.menu(AppRun.home(), "646");
        assertEquals(ActivityWholeGuestManager.class, manager.getClass());
        AppRun.see(manager, "537.00");
        assertEquals("有效客户 1 ▸", text(manager, R.id.wgm_effect)); // the row says what it counts
        assertEquals("无效客户 0 ▸", text(manager, R.id.wgm_unEffect));

        AppRun.tap(manager.findViewById(R.id.wgm_effect));
        Activity list = AppRun.next(manager, 3000);
        assertEquals(ActivityWholeGuestList.class, list.getClass());
        AppRun.see(list, "李四商行");
        AppRun.click(list, "李四商行(13900000002)");
        Activity details = AppRun.next(list, 3000);
        assertEquals(ActivityGuestDetails.class, details.getClass());
        AppRun.see(details, "有效客户");
        AppRun.see(details, "537.00");
        AppRun.tap(details.findViewById(R.id.gd_b2));
        AppRun.see(details, "PF0001");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
