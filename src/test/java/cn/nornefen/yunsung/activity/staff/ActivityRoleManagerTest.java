/*
 * Robolectric tests of role groups reached through Home menu 686, run on a screen 360 dp wide and
 * 1600 dp high. The tests check the stub server's database as well as the screen. One checks that
 * a new role is stored under the picked parent, with its rights and the parent's hidden-field
 * flags. One checks that a delete is refused while staff hold role 2. One checks that a rename
 * through the edit flag changes the name and the cost flag while leaving every menu right as it
 * was. mark() is the shared way to reach a row's tap target.
 */
package cn.nornefen.yunsung.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** J21 role groups (list, pick a parent, a delete refused while staff hold the role), J22 add and edit a role group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActivityRoleManagerTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /** A row's check mark or edit flag as a user sees it: an image with a size. */
    static ImageView mark(RecyclerView tree, int row) {
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so callers
        // wait for the holder first. The image must have a drawable and a nonzero size, so a tap
        // lands on something a user could see.
        ImageView mark = tree.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.myTree_select);
        assertNotNull(mark.getDrawable());
        assertTrue(mark.getWidth() > 0 && mark.getHeight() > 0);
        return mark;
    }

    @Test
    public void newRoleUnderThePickedParentIsStoredAndShownInTheTree() throws Exception {
        Activity roles = AppRun.menu(AppRun.home(), "686");
        assertEquals("ActivityRoleManager", roles.getClass().getSimpleName());
        AppRun.see(roles, "收银员");
        AppRun.tap(roles.findViewById(R.id.head_more));
        // The head bar's more button opens ActivityRoleNew, the form for a new role.
        Activity add = AppRun.next(roles, 3000);
        assertEquals("ActivityRoleNew", add.getClass().getSimpleName());
        AppRun.tap(add.findViewById(R.id.rn_fTv));
        // ActivityRoleManager is reused here as a parent chooser. Tapping row 0 (收银员) finishes it,
        // and back returns to the form, which then shows the parent and its checkboxes.
        Activity parents = AppRun.next(add, 3000);
        assertEquals("ActivityRoleManager", parents.getClass().getSimpleName());
        AppRun.see(parents, "收银员");
        AppRun.tap(mark(parents.findViewById(R.id.rm_rv), 0));
        AppRun.await(parents::isFinishing, 3000);
        AppRun.back();
        AppRun.see(add, "收银员");
        assertTrue(((CheckBox) AppRun.find(add.getWindow().getDecorView(), "隐藏成本价")).isChecked()); // the parent hides cost prices
        assertTrue(((CheckBox) AppRun.find(add.getWindow().getDecorView(), "隐藏供货商")).isChecked());
        RecyclerView rights = add.findViewById(R.id.rn_rv);
        AppRun.await(() -> rights.findViewHolderForAdapterPosition(0) != null, 5000);
        // Ticked and unticked marks are told apart only by the drawable's constant state. The tap
        // counts once the state differs from the one held before it.
        Drawable.ConstantState held = mark(rights, 0).getDrawable().getConstantState();
        AppRun.tap(mark(rights, 0)); // 销售统计, held by the parent, is ticked off for the new role
        AppRun.await(() -> rights.findViewHolderForAdapterPosition(0) != null && mark(rights, 0).getDrawable().getConstantState() != held, 3000);
        assertNotSame(held, mark(rights, 0).getDrawable().getConstantState());
        ((EditText) add.findViewById(R.id.rn_name)).setText("店长助理");
        AppRun.tap(add.findViewById(R.id.rn_sure));
        AppRun.await(() -> server.getDb().find("role", "authname", "店长助理") != null, 5000);
        JsonObject role = server.getDb().find("role", "authname", "店长助理");
        assertNotNull(role);
        // upperauth 2 is the id of the picked 收银员 role, the same record byId("role", "2") reads in
        // the other tests. appnew is the comma-separated right list stored for the new role.
        assertEquals("2", role.get("upperauth").getAsString());
        assertEquals("596,521,569,530", role.get("appnew").getAsString());
        AppRun.await(add::isFinishing, 3000);
        AppRun.back();
        ActivityRoleManager tree = (ActivityRoleManager) roles;
        // The role list reaching two entries shows the tree was reloaded from the server with the
        // new role in it.
        AppRun.await(() -> tree.getAllRoles().size() == 2, 5000); // reloaded
        AppRun.click(roles, "收银员"); // expands the row
        AppRun.see(roles, "店长助理");
    }

    @Test
    public void roleHeldByStaffIsNotDeleted() throws Exception {
        Activity roles = AppRun.menu(AppRun.home(), "686");
        AppRun.see(roles, "收银员");
        // Swipes row 0 open with another test class's helper and taps 删除. The server refuses
        // because staff hold the role: the toast is checked, and role 2 must still be in the
        // database.
        cn.nornefen.yunsung.activity.vip.AtyChargeRulerTest.swipeMenu(roles, R.id.rm_rv, 0, "删除");
        AppRun.await(() -> cn.nornefen.yunsung.activity.vip.AtyVipChargeTest.toast().contains("不能删除"), 5000);
        assertEquals("角色下还有员工，不能删除", cn.nornefen.yunsung.activity.vip.AtyVipChargeTest.toast());
        assertNotNull(server.getDb().byId("role", "2"));
        AppRun.see(roles, "收银员");
    }

    @Test
    public void roleRenamedThroughTheEditFlagIsStoredAndShown() throws Exception {
        Activity roles = AppRun.menu(AppRun.home(), "686");
        AppRun.see(roles, "收银员");
        RecyclerView rv = roles.findViewById(R.id.rm_rv);
        View flag = mark(rv, 0);
        assertEquals(View.VISIBLE, flag.getVisibility());
        // The rights stored before editing are kept, to be compared with those saved after the
        // rename.
        String rights = server.getDb().byId("role", "2").get("appnew").getAsString();
        AppRun.tap(flag);
        Activity edit = AppRun.next(roles, 3000);
        AppRun.see(edit, "编辑收银员");
        RecyclerView tree = edit.findViewById(R.id.rn_rv);
        AppRun.await(() -> tree.getAdapter().getItemCount() > 0, 5000); // the rights tree has come, as a user sees it
        ((EditText) edit.findViewById(R.id.rn_name)).setText("收银组长");
        AppRun.click(edit, "显示成本价"); // the row's word, as a finger taps it
        AppRun.tap(edit.findViewById(R.id.rn_sure));
        AppRun.await(edit::isFinishing, 5000);
        JsonObject role = server.getDb().byId("role", "2");
        assertEquals("收银组长", role.get("authname").getAsString());
        // Tapping 显示成本价 is saved as cost "1" in the same role record.
        assertEquals("1", role.get("cost").getAsString());
        // Both lists are wrapped in commas so each id is matched whole. For example, ",5," will
        // not match inside ",596,". For every menu id, being present before and being present
        // after must agree.
        String kept = "," + role.get("appnew").getAsString() + ",";
        for (JsonObject m : server.getDb().table("menu")) { // the tree's rights, untouched, stay as they were
            String id = "," + m.get("id").getAsString() + ",";
            assertEquals(id, ("," + rights + ",").contains(id), kept.contains(id));
        }
        AppRun.back();
        AppRun.see(roles, "收银组长");
    }
}
