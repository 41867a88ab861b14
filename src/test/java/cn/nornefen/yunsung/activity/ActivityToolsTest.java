/*
 * Checks which Work-tab sections different accounts see, and that choices saved on the tools
 * screen become the Home grid. Section names are read from the MessageFragment adapter's groups,
 * not from laid-out views. The third test switches to the Work tab, opens the tools screen,
 * toggles one tool and saves. It then reads the comma-separated code list from shared preferences
 * and goes back to the Home tab to check the grid was rebuilt from that list.
 */
package cn.nornefen.yunsung.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J6 the Work tab's sections by permission, J7 choosing the Home tools (ActivityTools). */
@RunWith(RobolectricTestRunner.class)
public class ActivityToolsTest {

    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    @Test
    public void workTabSectionsFollowThePermissions() throws Exception {
        Activity home = AppRun.home();
        List<String> shown = sections(home);
        // containsAll ignores extra sections and their order; the message prints the whole list
        // when the check fails.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("销售", "批发", "统计", "商品管理", "库存查看")));
        AppRun.see(home, "批发客户");
        // On this seeded account, menu code 578 leads to the store-times screen.
        assertEquals("ActivityStoreTime", AppRun.menu(home, "578").getClass().getSimpleName());
    }

    @Test
    public void aCashierSeesOnlyTheSalesSection() throws Exception {
        Activity till = AppRun.logIn("cashier", "888888");
        List<String> cashier = sections(till);
        assertTrue(cashier.toString(), cashier.contains("销售"));
        // The cashier must not see either the wholesale or the statistics section, only sales
        // among these three.
        assertFalse(cashier.toString(), cashier.contains("批发") || cashier.contains("统计"));
    }

    @Test
    public void theChosenToolsAreSavedAndBecomeTheHomeGrid() throws Exception {
        Activity home = AppRun.home();
        // home_b2 switches to the Work tab. Idling the main looper lets that switch finish before
        // the edit button inside it is looked up.
        AppRun.tap(home.findViewById(R.id.home_b2));
        ShadowLooper.idleMainLooper();
        AppRun.tap(home.findViewById(R.id.fragmentMessage_edit));
        Activity tools = AppRun.next(home, 1000);
        assertEquals(ActivityTools.class, tools.getClass());
        GridView grid = tools.findViewById(R.id.tools_gridView);
        int at = indexOf(grid, "库存查看");
        // After this one tap and the save, the list lacks 526 and still holds 521, so the tap
        // changed a single entry and left the others alone.
        AppRun.tap(grid, at);
        AppRun.click(tools, "保存");
        String saved = tools.getSharedPreferences("yunsung", 0).getString("mainsortadmin", null);
        assertFalse(saved, Arrays.asList(saved.split(",")).contains("526"));
        assertTrue(saved, Arrays.asList(saved.split(",")).contains("521"));
        AppRun.back();
        // On the Home tab the grid must now follow the saved list: the toggled tool is gone and
        // 进货管理 stays.
        AppRun.tap(home.findViewById(R.id.home_b1));
        ShadowLooper.idleMainLooper();
        GridView homeGrid = home.findViewById(R.id.home_gridView);
        assertEquals(-1, indexOf(homeGrid, "库存查看"));
        assertTrue(indexOf(homeGrid, "进货管理") >= 0);
    }

    /** The Work tab's section titles and entry names, as its adapter holds them. */
    private static List<String> sections(Activity home) {
        // Every call switches to the Work tab and idles first, so it can be used from whichever
        // tab is showing.
        AppRun.tap(home.findViewById(R.id.home_b2));
        ShadowLooper.idleMainLooper();
        List<String> out = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof app.callback.MessageFragment)
                for (cn.nornefen.yunsung.entity.AppSettingMap g : ((app.callback.MessageFragment) f).getAdapter().getGroups()) {
                    // Each group title is added before its entries. Callers only check membership,
                    // so titles and entry names are mixed in one list.
                    out.add(g.getGroupName());
                    for (cn.nornefen.yunsung.entity.AppSetting a : g.getAppList()) out.add(a.getName());
                }
        return out;
    }

    /**
     * Each item view is built through the adapter rather than read from the grid's children, so
     * items not laid out on screen are still found. The label must match exactly, and -1 means no
     * item matched.
     */
    private static int indexOf(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (((TextView) item.findViewById(R.id.item_home_tv)).getText().toString().equals(name)) return i;
        }
        return -1;
    }
}
