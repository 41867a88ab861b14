/*
 * Opens the member levels screen from Home (menu 727) and checks its list, search, group filter
 * and new-level form. The checks run against the stub server's seeded level 普卡 and group 默认会员组.
 * Searches and the group filter reload the list asynchronously. The tests therefore keep the
 * adapter's current item list and wait until it is replaced before checking text. closeScreens
 * closes every screen after each test.
 */
package cn.nornefen.yunsung.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** J6 list member levels, J7 add a member level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActivityVipRangeManagerTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @After
    public void closeScreens() {
        AppRun.closeAll(); // the next class (LabelSettingPrintTest) failed in its setup when the levels screen was laid out again then
    }

    @Test
    public void levelsListTheSeededLevel() throws Exception {
        Activity levels = AppRun.menu(AppRun.home(), "727");
        assertEquals("ActivityVipRangeManager", levels.getClass().getSimpleName());
        AppRun.see(levels, "普卡");
        assertFalse(AppRun.texts(levels).contains("新增")); // only a search that finds nothing shows it
        // The list object shown now. A finished search replaces it with another, which the wait
        // below detects.
        java.util.List<?> shown = ((ActivityVipRangeManager) levels).getVipRangeAdapter().getItems();
        ((EditText) levels.findViewById(R.id.item_search_et)).setText("普"); // a search: the box shows its clear button
        AppRun.await(() -> ((ActivityVipRangeManager) levels).getVipRangeAdapter().getItems() != shown, 5000); // its answer is listed, so it cannot come after the next search's
        assertEquals(android.view.View.VISIBLE, levels.findViewById(R.id.item_search_delete).getVisibility());
        AppRun.see(levels, "普卡");
        assertFalse(AppRun.texts(levels).contains("新增"));
        ((EditText) levels.findViewById(R.id.item_search_et)).setText("钻");
        // 钻 matches no level, so the empty result offers 新增.
        AppRun.see(levels, "新增");
    }

    @Test
    public void pickedGroupIsShownAsTheFilter() throws Exception {
        Activity levels = AppRun.menu(AppRun.home(), "727");
        AppRun.see(levels, "普卡");
        TextView group = levels.findViewById(R.id.vr_group);
        // With no group picked, the filter reads 全部分组.
        assertEquals("全部分组", group.getText().toString());
        AppRun.tap(group);
        Activity groups = AppRun.next(levels, 3000);
        AppRun.see(groups, "默认会员组");
        // Kept before the pick, so the wait can tell the group's list from the old one.
        java.util.List<?> shown = ((ActivityVipRangeManager) levels).getVipRangeAdapter().getItems();
        AppRun.click(groups, "默认会员组");
        AppRun.back();
        AppRun.await(() -> ((ActivityVipRangeManager) levels).getVipRangeAdapter().getItems() != shown, 5000); // the group's list is listed, not the one before
        AppRun.see(levels, "普卡");
        // The filter label takes the picked group's name.
        assertEquals("默认会员组", group.getText().toString());
    }

    @Test
    public void newLevelIsStoredAndListed() throws Exception {
        Activity levels = AppRun.menu(AppRun.home(), "727");
        AppRun.see(levels, "普卡");
        AppRun.tap(levels.findViewById(R.id.head_moreImg2));
        Activity add = AppRun.next(levels, 3000);
        assertEquals("ActivityVipRangeNew", add.getClass().getSimpleName());
        ((EditText) add.findViewById(R.id.vrn_name)).setText("金卡");
        ((EditText) add.findViewById(R.id.vrn_vDiscount)).setText("0.88");
        // The back button has an image.
        assertNotNull(((android.widget.ImageView) add.findViewById(R.id.head_back)).getDrawable());
        // Both taps toggle options on the form, stored below as charge 0 and zsz 1.
        AppRun.click(add, "不可充值");
        AppRun.click(add, "折上折");
        AppRun.tap(add.findViewById(R.id.vrn_gp));
        Activity groups = AppRun.next(add, 3000);
        AppRun.see(groups, "默认会员组");
        AppRun.click(groups, "默认会员组");
        AppRun.back();
        AppRun.tap(add.findViewById(R.id.vr_sure));
        AppRun.await(add::isFinishing, 5000);
        JsonObject l = server.getDb().find("msetting", "sname", "金卡");
        assertNotNull(l);
        assertEquals("0.88", l.get("discount").getAsString());
        // mgroup 1 is 默认会员组, the only group picked above.
        assertEquals("1", l.get("mgroup").getAsString());
        assertEquals("0", l.get("charge").getAsString()); // 不可充值
        assertEquals("1", l.get("zsz").getAsString()); // 折上折
        AppRun.back();
        AppRun.see(levels, "金卡");
        // Tapping a level shows its details on the levels screen itself, so both lines below are
        // read there.
        AppRun.click(levels, "金卡"); // its details in the form's words, not the stored None / 0 / Card
        AppRun.see(levels, "升级标准:不升级");
        AppRun.see(levels, "充值:不可充值 赠送:会员卡");
    }
}
