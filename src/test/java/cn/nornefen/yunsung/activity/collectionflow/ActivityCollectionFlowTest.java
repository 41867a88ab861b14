package cn.nornefen.yunsung.activity.collectionflow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J14: the collection flow — today's takings by payment type and source, and the total of the ticked types. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCollectionFlowTest {

    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    private static String cell(RecyclerView rv, int row, int id) {
        rv.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        View v = rv.getLayoutManager().findViewByPosition(row);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysCashFromRetailAndWholesaleAndTheTickedTotal() throws Exception {
        Activity flow = AppRun.menu(AppRun.home(), "228");
        assertEquals(ActivityCollectionFlow.class, flow.getClass());
        AppRun.see(flow, "现金");
        RecyclerView rv = flow.findViewById(R.id.collectF_rv);
        // row 0 现金: retail 198.00 (LS0001), wholesale 537.00 (PF0001), all 735
        assertEquals("198.00", cell(rv, 0, R.id.item_collect_flow_t2));
        assertEquals("537.00", cell(rv, 0, R.id.item_collect_flow_t6));
        assertEquals("735.0", cell(rv, 0, R.id.item_collect_flow_t7));
        flow.findViewById(R.id.collectF_ck).performClick(); // tick every type
        ShadowLooper.idleMainLooper();
        assertEquals("筛选", cell(rv, 9, R.id.item_collect_flow_t1));
        assertEquals("735.0", cell(rv, 9, R.id.item_collect_flow_t7));
    }
}
