package cn.nornefen.yunsung.activity.whole.newcount;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17, J18: wholesale + retail statistics by date and by commodity, and a day's detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewSelsaNixTest {

    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysWholesaleAndRetailTotalsAndTheDaysDetail() throws Exception {
        Activity stats = AppRun.menu(AppRun.home(), "672");
        assertEquals(ActivityNewSelsaNix.class, stats.getClass());
        String today = String.format("%tF", new java.util.Date());
        View day = SalesHelper.row(stats.getWindow().getDecorView(), today);
        // seed: wholesale PF0001 3 × 179.00 = 537.00, retail LS0001 2 × 99.00 = 198.00
        assertEquals("537.00", text(stats, R.id.nwc_w_money));
        assertEquals("198.00", text(stats, R.id.nwc_r_money));
        assertEquals("735.00", text(stats, R.id.nwc_all_money));
        assertEquals("5", text(stats, R.id.nwc_all_num));
        day.findViewById(R.id.item_wsc_home_view).performClick();
        Activity details = AppRun.next(stats, 3000);
        assertEquals(ActivitySelsaNixHomeDetails.class, details.getClass());
        SalesHelper.row(details.getWindow().getDecorView(), "YS2001");
        AppRun.see(details, "537.00");
    }
}
