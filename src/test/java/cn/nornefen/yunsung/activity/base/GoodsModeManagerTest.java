/*
 * A Robolectric test of the goods-template screen. It first checks that the add form opens
 * unscrolled, with its back control at the top, and that back closes it. It then fills a template
 * with a name, a price and picked brand, colours and sizes, and saves it as the default. Finally
 * it deletes the older template from its row's swipe menu. The pick helper drives each picker
 * screen the form opens, and the stub server's commtpl table is checked for the default flags and
 * the JSON content.
 */
package cn.nornefen.yunsung.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** J15 goods templates (680): add one as the default, delete one from the swipe menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GoodsModeManagerTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void addADefaultTemplateThenDeleteTheOldOne() throws Exception {
        Activity modes = AppRun.menu(AppRun.home(), "680");
        AppRun.see(modes, "默认模板");
        AppRun.tap(modes.findViewById(R.id.gm_add)); // the form's back stands at the top, unscrolled, and closes it
        Activity form = AppRun.next(modes, 3000);
        // getLocationOnScreen fills x then y, so at[1] is the back control's top in pixels. Below
        // 100 means the form did not open scrolled down.
        int[] at = new int[2];
        form.findViewById(R.id.addGoods_back).getLocationOnScreen(at);
        assertTrue("back at y " + at[1], at[1] < 100);
        AppRun.tap(form.findViewById(R.id.addGoods_back));
        assertTrue(form.isFinishing());
        AppRun.back();
        AppRun.tap(modes.findViewById(R.id.gm_add));
        Activity edit = AppRun.next(modes, 3000);
        ((EditText) edit.findViewById(R.id.goodsNew_tempName)).setText("童装模板");
        ((EditText) edit.findViewById(R.id.goodsNew_price)).setText("129");
        pick(edit, R.id.goodsNew_brandView, "云裳");
        pick(edit, R.id.goodsNew_colorView, "黑色", "白色");
        pick(edit, R.id.goodsNew_sizeView, "S", "M");
        // Each value text view beside a row must have a non-zero width after the picks, so it has
        // been laid out and is not collapsed.
        for (int id : new int[]{R.id.goodsNew_brandTv, R.id.goodsNew_colorTv, R.id.goodsNew_sizeTv}) assertTrue(edit.findViewById(id).getWidth() > 0);
        AppRun.see(edit, "云裳");
        AppRun.see(edit, "黑色,白色");
        AppRun.see(edit, "S,M");
        AppRun.tap(edit.findViewById(R.id.goodsNew_default));
        if (!AppRun.await(edit::isFinishing, 5000)) throw new AssertionError("not saved: " + AppRun.texts(edit));
        AppRun.back();
        AppRun.see(modes, "童装模板");
        JsonObject added = server.getDb().find("commtpl", "tmplname", "童装模板");
        assertEquals("1", added.get("isdefault").getAsString());
        // Saving a new default clears the flag on the template that held it before.
        assertEquals("0", server.getDb().find("commtpl", "tmplname", "默认模板").get("isdefault").getAsString());
        // The pattern checks that brand, colours and sizes appear in that order. The sizes are
        // matched with their quotes, so an "S" or "M" inside other text does not count.
        assertTrue(added.get("tmplcontent").getAsString().matches(".*云裳.*黑色.*白色.*\"S\".*\"M\".*"));
        // tmplcontent is a JSON string. It is parsed here to check that the typed price "129"
        // landed as retailprice.
        assertEquals("129", JsonParser.parseString(added.get("tmplcontent").getAsString()).getAsJsonObject().get("retailprice").getAsString());
        AppRun.click(modes.findViewById(R.id.gm_rv), "删除"); // the swipe menu of the first row
        AppRun.await(() -> !AppRun.texts(modes).contains("默认模板"), 5000);
        assertNull(server.getDb().find("commtpl", "tmplname", "默认模板"));
    }

    /** Scrolls to a row of the form, taps it, taps the names on the picker it opens (then 确定 on a list that takes several) and comes back. */
    private void pick(Activity edit, int row, String... names) throws Exception {
        android.view.View v = edit.findViewById(row);
        // Passing true makes the scroll immediate, so the row is on screen before the tap lands on
        // it.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        AppRun.tap(v);
        Activity picker = AppRun.next(edit, 3000);
        // The test waits for the first name to be listed before clicking any name.
        AppRun.see(picker, names[0]);
        for (String name : names) AppRun.click(picker.findViewById(R.id.select_group_rv), name);
        // With one name, the click alone picks it, and there is no confirm tap.
        if (names.length > 1) AppRun.tap(picker.findViewById(R.id.select_group_sure));
        AppRun.back();
    }
}
