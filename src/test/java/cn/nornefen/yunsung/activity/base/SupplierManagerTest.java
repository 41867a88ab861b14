/*
 * A Robolectric test that adds a supplier from the supplier list. It types name, contact and
 * phone, then fills province, city and district on the region screen that the form opens. Back on
 * the form, the three region parts must show joined into one line. After saving, the list must
 * show the new supplier, and the stub server must hold its contact and district.
 */
package cn.nornefen.yunsung.activity.base;

import static org.junit.Assert.assertEquals;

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
import stubs.server.StubServer;

/** J9 suppliers (528): list, details, add with a region. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SupplierManagerTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /**
     * The cast assumes the id names an EditText on that screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void addASupplierWithItsRegion() throws Exception {
        Activity suppliers = AppRun.menu(AppRun.home(), "528");
        AppRun.see(suppliers, "广州鑫源服饰");
        AppRun.tap(suppliers.findViewById(R.id.colorManager_add));
        Activity edit = AppRun.next(suppliers, 3000);
        type(edit, R.id.supplierEdit_name, "杭州织造");
        type(edit, R.id.supplierEdit_contact, "周经理");
        type(edit, R.id.supplierEdit_contactAt, "057188886666");
        AppRun.tap(edit.findViewById(R.id.supplierEdit_pca));
        Activity region = AppRun.next(edit, 3000);
        // Province, city and district are typed directly into their fields. Confirming and going
        // back returns them to the supplier form.
        type(region, R.id.pca_province, "浙江省");
        type(region, R.id.pca_city, "杭州市");
        type(region, R.id.pca_area, "西湖区");
        AppRun.tap(region.findViewById(R.id.pca_sure));
        AppRun.back();
        // The form shows the three parts joined with no separator.
        AppRun.see(edit, "浙江省杭州市西湖区");
        AppRun.tap(edit.findViewById(R.id.supplierEdit_sure));
        if (!AppRun.await(edit::isFinishing, 5000)) throw new AssertionError("not saved: " + AppRun.texts(edit));
        AppRun.back();
        AppRun.see(suppliers, "杭州织造");
        JsonObject added = server.getDb().find("supplier", "supname", "杭州织造");
        assertEquals("周经理", added.get("contact").getAsString());
        // The district is stored as its own column, not only inside the joined text.
        assertEquals("西湖区", added.get("district").getAsString());
    }
}
