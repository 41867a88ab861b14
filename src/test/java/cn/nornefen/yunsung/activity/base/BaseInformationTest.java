/*
 * Robolectric tests that drive the base-data tools through the app's screens and then check the
 * rows the stub server stored. Before each test the stub server comes from AppRun.serve(). Each
 * test then opens the menu, taps a tool's grid item, and works the list and edit screens that tool
 * starts. The private helpers share the common steps: opening an edit screen, picking a group,
 * saving, and reading the shown rows. A save counts as done when the edit screen finishes within a
 * timeout. The test then checks the list on screen and the record in the server's tables.
 */
package cn.nornefen.yunsung.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** J1 base-data menu (504) and its tools: J2 brands, J3 sorts, J4 fabrics, J5 colours, J6 sizes, J7 size groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BaseInformationTest {
    /**
     * Kept for each test so its assertions can read the rows that the app's requests left in the
     * stub database.
     */
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /** Opens a tool of the base-data menu as a tap on its grid item does. */
    private Activity tool(String name) throws Exception {
        // Every tool is reached the same way: home, then the menu entry, then the named grid item.
        // The screen this starts is returned, waited for up to 3000 ms.
        Activity base = AppRun.menu(AppRun.home(), "504");
        AppRun.click(base.findViewById(R.id.baseInfo_gv), name);
        return AppRun.next(base, 3000);
    }

    @Test
    public void addAndEditABrandFromTheBaseDataMenu() throws Exception {
        Activity brands = tool("品牌管理");
        AppRun.see(brands, "云裳");
        AppRun.tap(brands.findViewById(R.id.colorManager_add));
        Activity edit = AppRun.next(brands, 3000);
        ((EditText) edit.findViewById(R.id.brand_edit_et)).setText("雅风");
        AppRun.tap(edit.findViewById(R.id.brand_edit_group));
        pickGroup(edit);
        AppRun.tap(edit.findViewById(R.id.item_bottom_sure));
        // Saving runs asynchronously, so the test waits up to 5000 ms for the edit screen to
        // finish before going back to the list.
        AppRun.await(edit::isFinishing, 5000);
        AppRun.back();
        AppRun.see(brands, "雅风");
        JsonObject added = server.getDb().find("brand", "brandname", "雅风");
        // The brand stores the picked group by its id, read as a string, so the group picked in
        // the picker must be the one with id "1".
        assertEquals("1", added.get("comgroup").getAsString());
        // search narrows the list; the row's edit renames it
        ((EditText) brands.findViewById(R.id.item_search_et)).setText("雅");
        // The test waits for the filter instead of asserting at once, because the list updates
        // after the text change and not within the setText call.
        AppRun.await(() -> !AppRun.texts(brands).contains("云裳"), 3000);
        // names() counts only shown rows, so a row the filter hid but did not remove is not
        // counted.
        assertEquals(Arrays.asList("雅风"), names(brands, R.id.item_brand_name));
        assertTrue(brands.findViewById(R.id.item_brand_edit).isShown()); // the admin holds every permission, the row's edit (540) too
        AppRun.tap(brands.findViewById(R.id.item_brand_edit));
        edit = AppRun.next(brands, 3000);
        ((EditText) edit.findViewById(R.id.brand_edit_et)).setText("雅风新");
        AppRun.tap(edit.findViewById(R.id.item_bottom_sure));
        AppRun.await(edit::isFinishing, 5000);
        AppRun.back();
        AppRun.see(brands, "雅风新");
        // The lookup uses the id of the row added earlier. A rename that inserted a new row
        // instead of updating this one would leave the old name here and fail.
        assertEquals("雅风新", server.getDb().byId("brand", added.get("id").getAsString()).get("brandname").getAsString());
    }

    /** The texts of the shown views with this id (the rows of a list). */
    private static List<String> names(Activity screen, int id) {
        List<String> out = new ArrayList<>();
        // The search starts at the decor view, so it covers every view in the window, including
        // the list rows.
        collect(screen.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // A hidden view ends the walk for its whole subtree, since its children cannot be shown
        // either. This keeps filtered or collapsed rows out of the result.
        if (!v.isShown()) return;
        // The cast assumes each view with this id is a TextView; any other view type would throw
        // ClassCastException.
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** Clicks a view of the popup shown last. */
    private static void popup(int id) {
        // Robolectric keeps only the most recently shown popup, so this must follow the tap that
        // opens the popup. The main looper is then idled so the work posted by the click runs
        // before the test goes on.
        AppRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
        ShadowLooper.idleMainLooper();
    }

    /** Picks the first goods group in the group picker that {@code from} opens. */
    private static void pickGroup(Activity from) throws Exception {
        Activity groups = AppRun.next(from, 3000);
        // The test waits for the group to be listed before clicking, since the picker fills its
        // list after it starts.
        AppRun.see(groups, "默认分组");
        AppRun.click(groups, "默认分组");
        // Going back returns to the screen that opened the picker, which then shows the chosen
        // group.
        AppRun.back();
    }

    @Test
    public void sortsByLevelAndAddATopSort() throws Exception {
        Activity sorts = tool("种类管理");
        AppRun.see(sorts, "上装");
        AppRun.click(sorts, "上装");
        AppRun.see(sorts, "T恤");
        AppRun.tap(sorts.findViewById(R.id.sortManager_add));
        Activity edit = AppRun.next(sorts, 3000);
        AppRun.tap(edit.findViewById(R.id.sort_edit_range));
        // Choosing the top range in the popup makes a top sort. The server row is expected to hold
        // level "TopSort" with upper sort "0".
        popup(R.id.pop_range_top);
        AppRun.tap(edit.findViewById(R.id.sort_edit_groupTv));
        pickGroup(edit);
        ((EditText) edit.findViewById(R.id.sort_edit_et)).setText("裤装");
        // The confirm button is checked only after range, group and name are all set.
        assertTrue(edit.findViewById(R.id.sort_edit_sure).isEnabled());
        AppRun.tap(edit.findViewById(R.id.sort_edit_sure));
        AppRun.await(edit::isFinishing, 5000);
        AppRun.back();
        AppRun.see(sorts, "裤装");
        JsonObject added = server.getDb().find("sort", "sortname", "裤装");
        assertEquals("TopSort", added.get("sortlevel").getAsString());
        assertEquals("0", added.get("uppersort").getAsString());
    }

    /** Types a name in the edit screen {@code add} opens, confirms, and returns to the list. */
    private static Activity addNamed(Activity list, int add, int field, String name) throws Exception {
        AppRun.tap(list.findViewById(add));
        Activity edit = AppRun.next(list, 3000);
        assertFalse(edit.findViewById(R.id.item_bottom_loading).isShown()); // the sync mark waits for a save, 确定 reads clear
        ((EditText) edit.findViewById(field)).setText(name);
        // The edit screen is returned unsaved, so callers can set more fields, such as a group,
        // before calling save.
        return edit;
    }

    private static void save(Activity edit) throws Exception {
        AppRun.tap(edit.findViewById(R.id.item_bottom_sure));
        // When the screen does not finish, the error carries every text it shows, so a toast or
        // field message explains the failed save.
        if (!AppRun.await(edit::isFinishing, 5000)) throw new AssertionError("not saved: " + AppRun.texts(edit));
        AppRun.back();
    }

    @Test
    public void addALiningAfterSwitchingTheType() throws Exception {
        Activity fbr = tool("面料管理");
        AppRun.see(fbr, "纯棉");
        // The title opens the fabric-type popup. Switching to lining reloads the list, and the
        // seeded fabric of the first type disappears.
        AppRun.tap(fbr.findViewById(R.id.fbrManager_title));
        popup(R.id.pop_fbr_lin);
        AppRun.await(() -> !AppRun.texts(fbr).contains("纯棉"), 3000);
        Activity edit = addNamed(fbr, R.id.fbrManager_add, R.id.fbrEdit_et, "涤纶里布");
        AppRun.tap(edit.findViewById(R.id.fbrEdit_group));
        pickGroup(edit);
        save(edit);
        AppRun.see(fbr, "涤纶里布");
        // The fabric's type comes from the type chosen on the list screen, not from the edit
        // screen.
        assertEquals("Lining", server.getDb().find("fabric", "fabricname", "涤纶里布").get("type").getAsString());
    }

    @Test
    public void addAColour() throws Exception {
        Activity colours = tool("颜色管理");
        AppRun.see(colours, "黑色");
        AppRun.see(colours, "颜色管理"); // its title
        save(addNamed(colours, R.id.colorManager_add, R.id.color_edit_et, "藏青"));
        AppRun.see(colours, "藏青");
        // Four rows are expected, one more than the seeded colours, so a double insert fails here.
        assertEquals(4, server.getDb().table("color").size());
    }

    @Test
    public void addASize() throws Exception {
        Activity sizes = tool("尺码管理");
        AppRun.see(sizes, "XL");
        save(addNamed(sizes, R.id.colorManager_add, R.id.color_edit_et, "XXL"));
        ((EditText) sizes.findViewById(R.id.item_search_et)).setText("XXL");
        AppRun.see(sizes, "XXL");
        // Index 4 is the fifth row of the size table, where the new size is expected after the
        // seeded ones.
        assertEquals("XXL", server.getDb().table("size").get(4).get("sizename").getAsString());
    }

    @Test
    public void addASizeGroupKeepsSizesPickedBeforeASearch() throws Exception {
        Activity groups = tool("尺码组管理");
        AppRun.see(groups, "常规码");
        Activity edit = addNamed(groups, R.id.colorManager_add, R.id.brand_edit_et, "小码");
        AppRun.tap(edit.findViewById(R.id.brand_edit_group));
        Activity picker = AppRun.next(edit, 3000);
        AppRun.see(picker, "M");
        // S is picked, a search for "L" then hides it, XL is picked, and clearing the search
        // brings S back. The saved group must still hold both.
        AppRun.click(picker, "S");
        ((EditText) picker.findViewById(R.id.item_search_et)).setText("L");
        AppRun.await(() -> !AppRun.texts(picker).contains("S"), 3000);
        AppRun.click(picker, "XL");
        ((EditText) picker.findViewById(R.id.item_search_et)).setText("");
        AppRun.tap(picker.findViewById(R.id.select_group_sure));
        AppRun.back();
        save(edit);
        AppRun.see(groups, "小码");
        JsonObject added = server.getDb().find("sizegroup", "sizesname", "小码");
        assertEquals("S,XL", added.get("sizes").getAsString());
        // Names and ids are stored in the same order: S is id 1 and XL is id 4.
        assertEquals("1,4", added.get("sizeids").getAsString());
    }

    @Test
    public void aBrandNeedsANameAndAGroupAndADuplicateIsRefused() throws Exception {
        Activity brands = tool("品牌管理");
        AppRun.see(brands, "云裳");
        Activity edit = addNamed(brands, R.id.colorManager_add, R.id.brand_edit_et, "");
        // With an empty name, confirm is disabled.
        assertFalse(edit.findViewById(R.id.item_bottom_sure).isEnabled());
        ((EditText) edit.findViewById(R.id.brand_edit_et)).setText("云裳");
        assertFalse(edit.findViewById(R.id.item_bottom_sure).isEnabled()); // no group yet
        AppRun.tap(edit.findViewById(R.id.brand_edit_group));
        pickGroup(edit);
        assertTrue(edit.findViewById(R.id.item_bottom_sure).isEnabled());
        AppRun.tap(edit.findViewById(R.id.item_bottom_sure));
        // The name field being enabled again marks the request as finished, whether it succeeded
        // or was refused.
        AppRun.await(() -> edit.findViewById(R.id.brand_edit_et).isEnabled(), 5000);
        assertEquals("名称已存在", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
        assertFalse(edit.isFinishing());
        // Only the seeded brand remains, so the refused duplicate wrote nothing.
        assertEquals(1, server.getDb().table("brand").size());
    }
}
