/*
 * Robolectric tests of the store screens. One adds a store with its goods group and member group,
 * finds it with a search, and edits it from its swipe menu. Another checks that the submit button
 * is enabled when the store name is typed last. A third moves a seeded store's expiry date to ten
 * days from now and checks that the expiry screen lists it. The pick helper handles the picker
 * screens, and search fires the keyboard's search action.
 */
package cn.nornefen.yunsung.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** J10 stores (687): list, add with its groups; J11 store expiry (578): the stores due within 30 days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StoreManagerTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /**
     * This must be called after the tap that opens a picker. It waits for the name, picks it and
     * returns to the form.
     */
    private static void pick(Activity from, String name) throws Exception {
        Activity picker = AppRun.next(from, 3000);
        AppRun.see(picker, name);
        AppRun.click(picker, name);
        AppRun.back();
    }

    private static void search(Activity screen, String key) {
        EditText et = screen.findViewById(R.id.item_search_et);
        et.setText(key);
        // Setting the text alone does not search. The editor's search action runs the query, and
        // idling the looper lets its result show.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addAStoreWithItsGroups() throws Exception {
        Activity stores = AppRun.menu(AppRun.home(), "687");
        AppRun.see(stores, "总部店");
        AppRun.tap(stores.findViewById(R.id.head_moreImg2));
        Activity add = AppRun.next(stores, 3000);
        ((EditText) add.findViewById(R.id.sn_stName)).setText("北京路店");
        ((EditText) add.findViewById(R.id.sn_contact)).setText("刘店长");
        ((EditText) add.findViewById(R.id.sn_contactAt)).setText("13600000003");
        AppRun.tap(add.findViewById(R.id.sn_group));
        pick(add, "默认分组");
        AppRun.tap(add.findViewById(R.id.sn_vGroup));
        pick(add, "默认会员组");
        AppRun.tap(add.findViewById(R.id.sn_bt));
        if (!AppRun.await(add::isFinishing, 5000)) throw new AssertionError("not saved: " + AppRun.texts(add));
        AppRun.back();
        RecyclerView list = stores.findViewById(R.id.sm_rv);
        // The adapter count is polled because the list reloads asynchronously after the add screen
        // closes.
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 3, 5000)); // reloaded with the new store
        search(stores, "北京");
        AppRun.see(stores, "北京路店");
        JsonObject store = server.getDb().find("store", "stname", "北京路店");
        assertEquals("13600000003", store.get("contactat").getAsString());
        // The picked member group is stored by its id, "1", as a string.
        assertEquals("1", store.get("membergroup").getAsString());
        // the new store edited from its row: the list reloads with it
        assertTrue(AppRun.await(() -> list.getAdapter().getItemCount() == 1, 5000));
        cn.nornefen.yunsung.activity.vip.AtyChargeRulerTest.swipeMenu(stores, R.id.sm_rv, 0, "编辑");
        Activity edit = AppRun.next(stores, 3000);
        ((EditText) edit.findViewById(R.id.sn_contact)).setText("陈店长");
        AppRun.tap(edit.findViewById(R.id.sn_bt));
        if (!AppRun.await(edit::isFinishing, 5000)) throw new AssertionError("not saved: " + AppRun.texts(edit));
        AppRun.back();
        // The edited contact shows in the list, so the reload after the edit picked up the saved
        // row.
        AppRun.see(stores, "陈店长");
    }

    @Test
    public void storeNameTypedLastEnablesSubmit() throws Exception {
        Activity stores = AppRun.menu(AppRun.home(), "687");
        AppRun.see(stores, "总部店");
        AppRun.tap(stores.findViewById(R.id.head_moreImg2));
        Activity add = AppRun.next(stores, 3000);
        AppRun.tap(add.findViewById(R.id.sn_group));
        pick(add, "默认分组");
        AppRun.tap(add.findViewById(R.id.sn_vGroup));
        pick(add, "默认会员组");
        ((EditText) add.findViewById(R.id.sn_contactAt)).setText("13600000004");
        ((EditText) add.findViewById(R.id.sn_stName)).setText("南京路店");
        assertTrue(add.findViewById(R.id.sn_bt).isEnabled());
        AppRun.tap(add.findViewById(R.id.sn_bt));
        if (!AppRun.await(add::isFinishing, 5000)) throw new AssertionError("not saved: " + AppRun.texts(add));
        assertEquals("13600000004", server.getDb().find("store", "stname", "南京路店").get("contactat").getAsString());
    }

    @Test
    public void storeExpiryListsTheStoresDueWithinAMonth() throws Exception {
        // LocalDate.toString gives the ISO yyyy-MM-dd form. Ten days ahead falls inside the 30-day
        // window the screen covers.
        String soon = LocalDate.now().plusDays(10).toString();
        // The seeded row is changed before the screen opens, so its first load sees the new date.
        server.getDb().find("store", "stname", "中山路店").addProperty("expiredate", soon);
        Activity expiry = AppRun.menu(AppRun.home(), "578");
        AppRun.see(expiry, "中山路店");
        AppRun.see(expiry, soon);
        assertFalse(AppRun.texts(expiry).contains("总部店")); // due 2027-12-31
    }
}
