/*
 * Opens the member list from Home (menu 530) against the stub server's seeded member 张三, and
 * checks its rows, its search and the details screen a row opens. The second test adds 王五 through
 * ActivitySelectVipTest.addMember, starting from the list's own add button. It then checks that
 * the list reloads and that his details load.
 */
package cn.nornefen.yunsung.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.SalesHelper;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** Member list (530): the members, a search, a member's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActivityVipMangerTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void membersAreListedSearchedAndOpened() throws Exception {
        Activity members = AppRun.menu(AppRun.home(), "530");
        assertEquals("ActivityVipManger", members.getClass().getSimpleName());
        AppRun.see(members, "(张三)");
        assertEquals(View.GONE, SalesHelper.row(members.getWindow().getDecorView(), "(张三)").findViewById(R.id.item_vip_bind).getVisibility()); // not bound to WeChat
        EditText search = members.findViewById(R.id.item_search_et);
        search.setText("李四");
        // Sends the keyboard's search action, which starts the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 李四 matches no seeded member, so 张三's row must go.
        AppRun.await(() -> !AppRun.texts(members).contains("(张三)"), 5000);
        assertFalse(AppRun.texts(members).contains("(张三)"));
        // 138 is the start of 张三's number 13800000001, so he is found again.
        search.setText("138");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.see(members, "(张三)");
        AppRun.click(members, "(张三)");
        Activity details = AppRun.next(members, 3000);
        assertEquals("ActivityVipDetails", details.getClass().getSimpleName());
        AppRun.see(details, "100.00");
        assertFalse(AppRun.texts(details).toString(), AppRun.texts(details).contains("重试")); // no record tab failed
    }

    @Test
    public void addedMemberIsListedAndShowsHisDetails() throws Exception {
        JsonObject level = server.getDb().byId("msetting", "1"); // 普卡 as a level made in the app (727) without birthday discounts
        // The details screen must still load without these two fields, which the end of the test
        // checks.
        level.remove("bdaydiscount");
        level.remove("bmonthdiscount");
        Activity members = AppRun.menu(AppRun.home(), "530");
        AppRun.see(members, "(张三)");
        AppRun.tap(members.findViewById(R.id.head_more)); // 新增
        Activity add = AppRun.next(members, 3000);
        ActivitySelectVipTest.addMember(add, "13900000007", "王五");
        // addMember waited for the form to finish, which happens only once the server accepted the
        // member.
        assertTrue(add.isFinishing());
        AppRun.back();
        AppRun.see(members, "(王五)"); // the list reloads
        assertEquals(View.GONE, SalesHelper.row(members.getWindow().getDecorView(), "(王五)").findViewById(R.id.item_vip_bind).getVisibility());
        AppRun.click(members, "(王五)");
        Activity details = AppRun.next(members, 3000);
        AppRun.see(details, "中山路店"); // his info tab (its store), not 重试
    }
}
