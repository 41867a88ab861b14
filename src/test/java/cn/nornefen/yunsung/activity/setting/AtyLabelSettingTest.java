/*
 * Robolectric tests of the label settings screen, reached from the Home tool grid. One test types
 * a size, picks right alignment, turns bar text off, sets a title and a price label, saves, and
 * reads each value back from the "yunsung" preferences under admin- keys. The other test adds a
 * custom line through the line picker and the AtyDialogEt text screen. It then backs out and
 * reopens the screen to see the line loaded again. fromGrid() is kept separate so that reopening
 * can start from whatever activity is shown.
 */
package cn.nornefen.yunsung.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16 label settings from the Home tool grid (size, alignment, bar text, title, price label; custom lines), J19 the text-entry dialog AtyDialogEt. */
@RunWith(RobolectricTestRunner.class)
public class AtyLabelSettingTest {

    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    private static Activity labelSettings() throws Exception {
        return fromGrid(AppRun.home());
    }

    /**
     * Opens 标签设置 from the given activity's tool grid, and fails unless the screen is
     * AtyLabelSetting.
     */
    private static Activity fromGrid(Activity home) throws Exception {
        Activity label = PrinterHelper.tool(home, "标签设置");
        assertEquals(AtyLabelSetting.class, label.getClass());
        return label;
    }

    @Test
    public void theLabelLayoutIsSavedForTheAccount() throws Exception {
        Activity label = labelSettings();

        AppRun.tap(label.findViewById(R.id.ls_scale));
        // The latest dialog is the size dialog that ls_scale just opened. Its three fields are
        // saved joined by X in the order et1, et2, et3, so 50, 30 and 2 come back as 50X30X2.
        Dialog size = ShadowDialog.getLatestDialog();
        ((EditText) size.findViewById(R.id.dialog_2et_et1)).setText("50");
        ((EditText) size.findViewById(R.id.dialog_2et_et2)).setText("30");
        ((EditText) size.findViewById(R.id.dialog_2et_et3)).setText("2");
        AppRun.tap(size.findViewById(R.id.dialog_2et_sure));
        AppRun.tap(label.findViewById(R.id.ls_right));
        assertTrue(label.findViewById(R.id.ls_right).isSelected());
        View toggle = label.findViewById(R.id.ls_tg);
        // The bar-text toggle must be shown next to its label and be narrower than three times its
        // height before it is tapped.
        assertTrue(AppRun.texts(label).contains("条码下显示文字") && toggle.getWidth() < 3 * toggle.getHeight());
        AppRun.tap(toggle); // bar text off
        ((EditText) label.findViewById(R.id.ls_title)).setText("云商示范");
        ((EditText) label.findViewById(R.id.ls_price)).setText("零售价");
        AppRun.tap(label.findViewById(R.id.ls_save));

        // Mode 0 is MODE_PRIVATE. The saved keys carry the admin- prefix, and choosing ls_right is
        // stored as text direction 2.
        SharedPreferences prefs = label.getSharedPreferences("yunsung", 0);
        assertEquals("50X30X2", prefs.getString("admin-scale", ""));
        assertEquals(2, prefs.getInt("admin-textdirection", -1));
        assertFalse(prefs.getBoolean("admin-barTextShow", true));
        assertEquals("云商示范", prefs.getString("admin-headText", ""));
        assertEquals("零售价", prefs.getString("admin-priceLabel", ""));
    }

    @Test
    public void aCustomLineTypedInTheTextDialogIsKept() throws Exception {
        AtyLabelSetting label = (AtyLabelSetting) labelSettings();
        AppRun.tap(label.findViewById(R.id.ls_directionEdit));
        View picker = label.getDirectionPicker().getContentView();
        AppRun.tap(picker.findViewById(R.id.pop_rv_cancel)); // 新增一行
        androidx.recyclerview.widget.RecyclerView rows = picker.findViewById(R.id.pop_rv_rv);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // rows laid out by its window, as shown
        // The newly added row is the last child of the laid-out list, so the tap goes to its text,
        // which opens the text-entry screen.
        AppRun.tap(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.item_df_tv));
        Activity text = AppRun.next(label, 1000);
        assertEquals("AtyDialogEt", text.getClass().getSimpleName());
        ((EditText) text.findViewById(R.id.dg_et)).setText("产地：广州");
        AppRun.tap(text.findViewById(R.id.dg_sure));
        // Confirming finishes AtyDialogEt. AppRun.back then returns to the label screen with the
        // line picker still open, and the picker's sure button keeps the line.
        assertTrue(text.isFinishing());
        AppRun.back();
        AppRun.tap(picker.findViewById(R.id.pop_rv_sure));
        assertTrue(label.getDirectionAdapter().getLabelList().contains("产地：广州"));
        AppRun.back();
        // After backing out of the label screen, the grid is reached again from AppRun.shown(), so
        // a new AtyLabelSetting instance loads its custom lines afresh.
        AtyLabelSetting again = (AtyLabelSetting) fromGrid(AppRun.shown());
        assertTrue(again.getDirectionList().contains("产地：广州")); // read back from the LabelDefine table
    }
}
