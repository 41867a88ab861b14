/*
 * Exercises the receipt-template list opened by menu entry "701" and its add and edit screen,
 * ActivityWholeModeAdd, against the stub server. The first test follows one template from start to
 * end. It creates the template, checks the JSON stored in the printtpl table, sets it as default
 * through the row's dialog, renames it, and deletes it. At each step it waits for both the
 * database and the list. The second test checks the form's guards: the save button needs a name,
 * and a template with neither customer nor shop chosen is refused with a toast and nothing is
 * stored.
 */
package cn.nornefen.yunsung.activity.yuncang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppPrefs;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** C1-C2: receipt templates: add, list, set as default, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWholeModeNewTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /**
     * Returns the i-th attached row of the template list, or null once the list has fewer rows;
     * the delete step relies on that null.
     */
    private View row(Activity screen, int i) {
        RecyclerView list = screen.findViewById(R.id.wmn_rv);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // list laid out by its window, as shown
        return list.getChildAt(i);
    }

    @Test
    public void addsATemplateMakesItDefaultEditsAndDeletesIt() throws Exception {
        Activity modes = AppRun.menu(AppRun.home(), "701");
        assertEquals(ActivityWholeModeNew.class, modes.getClass());
        AppRun.tap(modes.findViewById(R.id.head_more));
        Activity add = AppRun.next(modes, 1000);
        assertEquals(ActivityWholeModeAdd.class, add.getClass());
        ((EditText) add.findViewById(R.id.wholeModeAdd_mn)).setText("批发小票");
        ((EditText) add.findViewById(R.id.wholeModeAdd_mark)).setText("多谢惠顾");
        assertEquals(View.GONE, add.findViewById(R.id.wholeModeAdd_delete).getVisibility()); // no picture yet, nothing to delete
        View qr = add.findViewById(R.id.wholeModeAdd_img);
        // Asks the QR image's parents to scroll the whole of it into view before it is tapped.
        qr.requestRectangleOnScreen(new android.graphics.Rect(0, 0, qr.getWidth(), qr.getHeight()), true);
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // Storage and camera permissions are granted up front, so the photo popup's album path
        // runs with them held.
        app.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.tap(qr); // the QR slot: 相册 on its photo popup opens the gallery
        AppRun.tap(app.getLatestPopupWindow().getContentView().findViewById(R.id.pop_photo_album));
        // Only the gallery intent is checked; no picture is returned, so the template is saved
        // without one.
        assertEquals(android.content.Intent.ACTION_PICK, app.getNextStartedActivity().getAction());
        AppRun.tap(add.findViewById(R.id.wholeModeAdd_sure));
        AppRun.await(add::isFinishing, 5000);
        AppRun.back();
        AppRun.see(modes, "批发小票");
        JsonObject t = server.getDb().find("printtpl", "tmplname", "批发小票");
        // tmplcontent holds a JSON document as a string inside the record, so it is parsed before
        // its fields are read.
        JsonObject content = JsonParser.parseString(t.get("tmplcontent").getAsString()).getAsJsonObject();
        assertEquals("多谢惠顾", content.get("mark").getAsString());
        // With the customer line left as the form opens, the stored customer flag is 1; the second
        // test switches it off.
        assertEquals(1, content.get("customer").getAsInt());
        assertEquals("110", content.get("pg").getAsString());

        // Tapping the template's name in row 0 opens its action dialog.
        AppRun.click(row(modes, 0), "批发小票");
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.childWhole_title).isShown());
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为默认模板");
        // The default template is kept in AppPrefs as the record's id, so it must equal the id the
        // server gave the new template.
        assertEquals(t.get("id").getAsInt(), AppPrefs.INSTANCE.getDefaultMode(modes));

        AppRun.click(row(modes, 0), "编辑");
        Activity edit = AppRun.next(modes, 1000);
        assertEquals("批发小票", ((EditText) edit.findViewById(R.id.wholeModeAdd_mn)).getText().toString());
        ((EditText) edit.findViewById(R.id.wholeModeAdd_mn)).setText("批发小票2");
        AppRun.tap(edit.findViewById(R.id.wholeModeAdd_sure));
        AppRun.await(edit::isFinishing, 5000);
        AppRun.back();
        AppRun.see(modes, "批发小票2");
        // Read from t, fetched before the edit, so the rename must have updated the same record.
        assertEquals("批发小票2", t.get("tmplname").getAsString());

        AppRun.click(row(modes, 0), "删除");
        // Deletion is awaited on the server first, then on the list, because the list only empties
        // after the reply.
        AppRun.await(() -> server.getDb().table("printtpl").isEmpty(), 5000);
        assertTrue(server.getDb().table("printtpl").isEmpty());
        AppRun.await(() -> row(modes, 0) == null, 5000);
        assertNull(AppRun.find(modes.getWindow().getDecorView(), "批发小票2"));
    }

    @Test
    public void aTemplateNeedsANameAndTheCustomerOrShopLine() throws Exception {
        Activity modes = AppRun.menu(AppRun.home(), "701");
        AppRun.tap(modes.findViewById(R.id.head_more));
        Activity add = AppRun.next(modes, 1000);
        // The save button stays disabled while the name is empty and turns on once a name is
        // typed.
        assertFalse(add.findViewById(R.id.wholeModeAdd_sure).isEnabled());
        ((EditText) add.findViewById(R.id.wholeModeAdd_mn)).setText("无客户模板");
        assertTrue(add.findViewById(R.id.wholeModeAdd_sure).isEnabled());
        // Tapping the customer line leaves neither customer nor shop chosen, which is the case the
        // save must refuse.
        AppRun.tap(add.findViewById(R.id.whole_mode_view_customer));
        AppRun.tap(add.findViewById(R.id.wholeModeAdd_sure));
        assertEquals("客户和店铺至少选择一项", PrinterHelper.lastToast());
        // On refusal the screen stays open and no template reaches the server.
        assertFalse(add.isFinishing());
        assertTrue(server.getDb().table("printtpl").isEmpty());
    }
}
