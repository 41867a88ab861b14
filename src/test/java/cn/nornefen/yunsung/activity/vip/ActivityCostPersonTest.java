package cn.nornefen.yunsung.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import app.adapter.ToolsAdapter;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J1 top spenders, J2 member details with its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActivityCostPersonTest {
    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    @Test
    public void topSpendersListTheSeededMembersPurchases() throws Exception {
        Activity top = tool(AppRun.home(), "-530");
        assertEquals("ActivityCostPerson", top.getClass().getSimpleName());
        AppRun.see(top, "张三");
        assertTrue(AppRun.texts(top).toString(), AppRun.texts(top).contains("￥:198.00"));
    }

    @Test
    public void rowOpensTheMembersDetailsAndTabs() throws Exception {
        Activity top = tool(AppRun.home(), "-530");
        AppRun.see(top, "张三");
        RecyclerView rv = top.findViewById(R.id.sale_top_rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_vip_view).performClick();
        Activity details = AppRun.next(top, 3000);
        assertEquals("ActivityVipDetails", details.getClass().getSimpleName());
        AppRun.see(details, "100.00"); // wallet
        AppRun.see(details, "中山路店");
        details.findViewById(R.id.vipD_b2).performClick(); // purchases tab: the seeded retail bill
        AppRun.see(details, "198.00");
    }

    /** Taps the Home tool grid's entry with this permission id (entries the Work tab lacks). */
    static Activity tool(Activity home, String id) throws Exception {
        GridView grid = home.findViewById(R.id.home_gridView);
        ToolsAdapter tools = (ToolsAdapter) grid.getAdapter();
        for (int i = 0; i < tools.getCount(); i++)
            if (id.equals(tools.getItem(i).getId())) {
                grid.performItemClick(null, i, i);
                return AppRun.next(home, 3000);
            }
        throw new AssertionError("no tool " + id);
    }
}
