/*
 * Robolectric tests of the staff list reached through Home menu 685, run on a screen 360 dp wide
 * and 1600 dp high. One test narrows the list by store. The other opens a staff member's edit
 * form, renames them, forbids login, picks a role and saves. It then checks the stub server's user
 * record 2 and uses the status filter. any() is a depth-first text search used to find the row
 * holding a name and that row's 编辑 link.
 */
package cn.nornefen.yunsung.activity.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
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

/** J16 staff list with its store and status filters, J17 edit a staff member (name, status), J23 pick a role. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActivityStaffManagerTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void staffListFiltersByStore() throws Exception {
        Activity staff = AppRun.menu(AppRun.home(), "685");
        assertEquals("ActivityStaffManager", staff.getClass().getSimpleName());
        AppRun.see(staff, "收银员小李");
        assertTrue(AppRun.texts(staff).contains("管理员"));
        assertFalse(AppRun.texts(staff).contains("新增")); // the shared layout's search 新增: nothing here uses it
        // vr_group opens the store picker. Choosing 中山路店 and going back reloads the list, which
        // must drop 管理员 and keep 收银员小李 within 5000 ms.
        AppRun.tap(staff.findViewById(R.id.vr_group));
        Activity stores = AppRun.next(staff, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        AppRun.back();
        AppRun.await(() -> !AppRun.texts(staff).contains("管理员"), 5000);
        assertFalse(AppRun.texts(staff).contains("管理员"));
        assertTrue(AppRun.texts(staff).contains("收银员小李"));
    }

    @Test
    public void editedNameAndRoleAreSaved() throws Exception {
        Activity staff = AppRun.menu(AppRun.home(), "685");
        AppRun.see(staff, "收银员小李");
        RecyclerView rv = staff.findViewById(R.id.vr_rv);
        int row = -1;
        // The row index comes from whichever laid-out child holds the name. If no child matches,
        // row stays -1 and the next line finds no holder.
        for (int i = 0; i < rv.getChildCount(); i++) if (any(rv.getChildAt(i), "收银员小李") != null) row = rv.getChildAdapterPosition(rv.getChildAt(i));
        View edit = any(rv.findViewHolderForAdapterPosition(row).itemView, "编辑");
        while (!edit.isClickable()) edit = (View) edit.getParent();
        AppRun.tap(edit);
        Activity form = AppRun.next(staff, 3000);
        assertEquals("ActivityStaffEdit", form.getClass().getSimpleName());
        EditText name = form.findViewById(R.id.staffE_nickname);
        assertEquals("收银员小李", name.getText().toString());
        name.setText("收银员小王");
        AppRun.tap(form.findViewById(R.id.staffE_status));
        // The status popup is reached through getPendingPopup. Choosing 禁止登录 is saved as status
        // Forbidden.
        AppRun.click(((ActivityStaffEdit) form).getPendingPopup().getContentView(), "禁止登录");
        AppRun.tap(form.findViewById(R.id.staffE_role));
        Activity roles = AppRun.next(form, 3000);
        assertEquals("ActivitySelectRole", roles.getClass().getSimpleName());
        AppRun.see(roles, "收银员");
        AppRun.click(roles, "收银员");
        AppRun.await(roles::isFinishing, 3000);
        AppRun.back();
        assertEquals("收银员", ((TextView) form.findViewById(R.id.staffE_role)).getText().toString());
        AppRun.tap(form.findViewById(R.id.staffE_sure));
        JsonObject u = server.getDb().byId("user", "2");
        // u is the user record held in the stub database and polled in place, so the wait ends
        // once both fields have been written.
        AppRun.await(() -> "收银员小王".equals(u.get("nickname").getAsString()) && "Forbidden".equals(u.get("status").getAsString()), 5000); // the status is written after the name
        assertEquals("收银员小王", u.get("nickname").getAsString());
        assertEquals("Forbidden", u.get("status").getAsString());
        // roleid 2 is the 收银员 role picked in ActivitySelectRole.
        assertEquals(2, u.get("roleid").getAsInt());
        AppRun.await(form::isFinishing, 3000);
        AppRun.back();
        AppRun.see(staff, "收银员小王");
        // the status filter: only the forbidden one
        AppRun.tap(staff.findViewById(R.id.vr_sts));
        // The status filter popup comes from getFilterPicker. Choosing 禁止登录 must leave only the
        // forbidden member, so 管理员 disappears.
        AppRun.click(((ActivityStaffManager) staff).getFilterPicker().getContentView(), "禁止登录");
        AppRun.await(() -> !AppRun.texts(staff).contains("管理员"), 5000);
        assertFalse(AppRun.texts(staff).contains("管理员"));
        assertTrue(AppRun.texts(staff).contains("收银员小王"));
    }

    /**
     * Depth-first, in child order: returns the first TextView whose whole text equals the given
     * text, or null when no descendant matches.
     */
    static View any(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = any(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }
}
