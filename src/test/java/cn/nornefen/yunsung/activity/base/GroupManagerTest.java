/*
 * Robolectric tests of the goods-group and member-group screens, each opened by its menu code from
 * home. The add helper opens a group's edit screen with a name typed, and save confirms it and
 * waits up to 5000 ms for the screen to finish. The goods-group test adds, renames and deletes
 * rows. The member-group test picks an upgrade mode from a popup and checks the code stored for
 * it.
 */
package cn.nornefen.yunsung.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J8 goods groups (534) and member groups (590): list, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GroupManagerTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /**
     * The edit screen comes back unsaved so a caller can set more, such as the upgrade mode,
     * before saving.
     */
    private static Activity add(Activity groups, String name) throws Exception {
        AppRun.tap(groups.findViewById(R.id.groupManager_add));
        Activity edit = AppRun.next(groups, 3000);
        ((EditText) edit.findViewById(R.id.group_edit_et)).setText(name);
        return edit;
    }

    private static void save(Activity edit) throws Exception {
        AppRun.tap(edit.findViewById(R.id.item_bottom_sure));
        // When the screen does not finish, the error lists the texts it shows, including any
        // message that explains the failure.
        if (!AppRun.await(edit::isFinishing, 5000)) throw new AssertionError("not saved: " + AppRun.texts(edit));
        AppRun.back();
    }

    @Test
    public void addEditAndDeleteAGoodsGroup() throws Exception {
        Activity groups = AppRun.menu(AppRun.home(), "534");
        AppRun.see(groups, "默认分组");
        save(add(groups, "童装组"));
        AppRun.see(groups, "童装组");
        JsonObject added = server.getDb().find("comgroup", "gname", "童装组");
        // Clicking the row opens its edit screen with the current name, which is then replaced.
        AppRun.click(groups, "童装组");
        Activity edit = AppRun.next(groups, 3000);
        ((EditText) edit.findViewById(R.id.group_edit_et)).setText("童装");
        save(edit);
        AppRun.see(groups, "童装");
        assertEquals("童装", added.get("gname").getAsString());
        // Deleting from the first row's menu removes the seeded default group, which is why the
        // list and the table are then checked for its absence.
        AppRun.click(groups.findViewById(R.id.groupManager_rv), "删除"); // the swipe menu of the first row
        AppRun.await(() -> !AppRun.texts(groups).contains("默认分组"), 5000);
        assertNull(server.getDb().find("comgroup", "gname", "默认分组"));
    }

    @Test
    public void addAMemberGroupWithItsUpgradeMode() throws Exception {
        Activity groups = AppRun.menu(AppRun.home(), "590");
        AppRun.see(groups, "默认会员组");
        Activity edit = add(groups, "金卡组");
        AppRun.tap(edit.findViewById(R.id.group_edit_up));
        // The popup's third choice is tapped, and the upgrade mode stored for it is "3".
        AppRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_group_t3));
        // The click's posted work runs before save reads the form.
        ShadowLooper.idleMainLooper();
        save(edit);
        AppRun.see(groups, "金卡组");
        assertEquals("3", server.getDb().find("memgroup", "gname", "金卡组").get("upgrade").getAsString());
    }
}
