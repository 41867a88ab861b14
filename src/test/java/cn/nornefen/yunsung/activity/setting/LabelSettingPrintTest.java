/*
 * Robolectric tests that change the label settings and then print the labels of the seeded
 * in-store bill. The printer is a PrinterHelper built with the TSC-244 name and a Bluetooth
 * address, and the tests check the TSC command text it has received in GB2312. printSeededBill()
 * is the shared print path: it saves the same address as printAddr, prints, confirms, and waits
 * for the first PRINT command. The first test also uses the stub server to add a second goods line
 * to stored in-stock record 3, so two labels can be compared. The second test checks that a custom
 * line is stored in the LabelDefine table and that the item order saved in admin-labelSort reaches
 * the label.
 */
package cn.nornefen.yunsung.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.labelprint.LabelDefineDbHelper;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J33 (p6): what the label settings (Home -532) do to the printed label: size, title, price text, barcode text, custom lines, item order. */
@RunWith(RobolectricTestRunner.class)
public class LabelSettingPrintTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    /**
     * The address saved as printAddr matches the one each test gives its PrinterHelper. The method
     * waits up to 10000 ms for the text PRINT 1,10 and then returns all the command text received
     * so far.
     */
    private static String printSeededBill(Activity home, PrinterHelper printer) throws Exception {
        Activity labels = PrinterHelper.labelsOfTheSeededInStoreBill(home);
        labels.getSharedPreferences("yunsung", 0).edit().putString("printAddr", "00:11:22:33:44:66").apply();
        AppRun.tap(labels.findViewById(R.id.lp_print));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        assertTrue(printer.awaitText("GB2312", "PRINT 1,10", 10000));
        return printer.text("GB2312");
    }

    @Test
    public void savedSettingsShapeThePrintedLabel() throws Exception {
        PrinterHelper printer = new PrinterHelper("TSC-244", "00:11:22:33:44:66");
        Activity home = AppRun.home();
        Activity setting = PrinterHelper.tool(home, "标签设置");
        assertEquals(AtyLabelSetting.class, setting.getClass());
        AppRun.see(setting, "40(宽)X80(高)X2(间隙)");
        AppRun.tap(setting.findViewById(R.id.ls_scale));
        Dialog size = ShadowDialog.getLatestDialog();
        ((EditText) size.findViewById(R.id.dialog_2et_et1)).setText("0");
        // A width of 0 leaves the sure button disabled, so a size with a zero side can't be
        // confirmed. The test then types a valid 50, 60 and 3.
        assertFalse(size.findViewById(R.id.dialog_2et_sure).isEnabled());
        ((EditText) size.findViewById(R.id.dialog_2et_et1)).setText("50");
        ((EditText) size.findViewById(R.id.dialog_2et_et2)).setText("60");
        ((EditText) size.findViewById(R.id.dialog_2et_et3)).setText("3");
        AppRun.tap(size.findViewById(R.id.dialog_2et_sure));
        AppRun.see(setting, "50(宽)X60(高)X3(间隙)");
        ((EditText) setting.findViewById(R.id.ls_title)).setText("云裳服饰");
        ((EditText) setting.findViewById(R.id.ls_price)).setText("吊牌价");
        AppRun.tap(setting.findViewById(R.id.ls_tg));
        // Saving is confirmed by the toast 设置成功. Backing out then returns to Home, where the print
        // path starts.
        AppRun.click(setting, "保存");
        assertEquals("设置成功", PrinterHelper.lastToast());
        AppRun.back();

        // The added line has num 3, which is why PRINT 1,3 is awaited next for its label. It goes
        // into the stub database directly, before the bill's labels are opened.
        server.getDb().byId("instock", "3").getAsJsonArray("lines").add(com.google.gson.JsonParser.parseString("{\"citem\": \"105\", \"comm\": \"1\", \"num\": 3, \"cost\": 40, \"price\": 99, \"priceb\": 89}")); // a second goods line, 3 white M
        printSeededBill(home, printer);
        assertTrue(printer.awaitText("GB2312", "PRINT 1,3", 10000)); // the second goods' label
        String tsc = printer.text("GB2312");
        assertTrue(tsc, tsc.contains("SIZE 50 mm,60 mm") && tsc.contains("GAP 3 mm"));
        int at = tsc.indexOf("\"云裳服饰\"");
        // The title's position at plus 6 covers the quoted four-character title together with its
        // two quotes. The slice therefore runs from the TEXT command before the first title
        // through that title, including its coordinates and font.
        String title = tsc.substring(tsc.lastIndexOf("TEXT", at), at + 6);
        // Searching for the same slice after the first title finds the second label's title
        // command with identical placement.
        assertTrue(tsc, tsc.indexOf(title, at + 6) > 0); // the second label has its title where the first has it
        assertTrue(tsc, tsc.contains("\"云裳服饰\"") && tsc.contains("\"吊牌价:\"") && tsc.contains("\"89.00\""));
        // In TSC BARCODE syntax the field after the height of 100 is the human-readable flag. A 0
        // there means no text is printed under the bars.
        assertTrue(tsc, tsc.contains("BARCODE 10,258,\"128\",100,0,")); // the barcode without its text line
    }

    @Test
    public void customLinesAndTheChosenItemsReachTheLabel() throws Exception {
        PrinterHelper printer = new PrinterHelper("TSC-244", "00:11:22:33:44:66");
        Activity home = AppRun.home();
        AtyLabelSetting setting = (AtyLabelSetting) PrinterHelper.tool(home, "标签设置");
        AppRun.click(setting, "编辑自定义内容");
        View lines = setting.getDirectionPicker().getContentView();
        AppRun.click(lines, "新增一行");
        RecyclerView rows = lines.findViewById(R.id.pop_rv_rv);
        AppRun.tap(rows.getChildAt(0).findViewById(R.id.item_df_tv));
        Activity edit = AppRun.next(setting, 3000);
        ((EditText) edit.findViewById(R.id.dg_et)).setText("产地:广州");
        AppRun.tap(edit.findViewById(R.id.dg_sure));
        AppRun.back();
        AppRun.tap(lines.findViewById(R.id.pop_rv_sure));
        ShadowLooper.idleMainLooper();
        assertEquals("[产地:广州]", setting.getDirectionAdapter().getLabelList().toString());
        // The custom line is also read straight from the LabelDefine table through
        // LabelDefineDbHelper. try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = new LabelDefineDbHelper(setting).getReadableDatabase().rawQuery("select content from LabelDefine", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("产地:广州", c.getString(0));
        }
        // 商品名称 off in the label's items
        AppRun.click(setting, "标签内容排序");
        View items = setting.getPrintPicker().getContentView();
        ShadowLooper.idleMainLooper();
        RecyclerView list = items.findViewById(R.id.pop_printContent_rv);
        assertEquals("商品名称", ((TextView) list.getChildAt(0).findViewById(R.id.item_pc_tv)).getText().toString());
        // The first item, 商品名称, is unticked here. admin-labelSort stores each item as key^flag,
        // joined by @ in list order, so this item shows up as NAME^false at its head. The custom
        // line sits just before PRICE.
        AppRun.tap(list.getChildAt(0).findViewById(R.id.item_pc_checkImg));
        AppRun.tap(items.findViewById(R.id.pop_printContent_sure));
        AppRun.click(setting, "保存");
        String sort = setting.getSharedPreferences("yunsung", 0).getString("admin-labelSort", "");
        assertTrue(sort, sort.startsWith("NAME^false@CODE^true") && sort.contains("产地:广州^true@PRICE^true"));
        AppRun.back();

        String tsc = printSeededBill(home, printer);
        // With NAME off, the printed label must lack 品名: yet still carry the custom line and
        // 货号:YS1001.
        assertTrue(tsc, !tsc.contains("品名:") && tsc.contains("\"产地:广州\"") && tsc.contains("货号:YS1001"));
    }
}
