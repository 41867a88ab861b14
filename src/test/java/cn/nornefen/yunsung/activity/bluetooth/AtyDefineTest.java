/*
 * Checks the custom label lines screen opened from the label print screen of the seeded in-store
 * bill. Lines are added and filled through a dialog screen; one is left empty and one is deleted.
 * Saving must write only the filled, kept line to the LabelDefine table, which is read back with
 * raw SQL. The saved line must then appear quoted in the TSC text the label printer receives,
 * decoded as GB2312.
 */
package cn.nornefen.yunsung.activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.labelprint.LabelDefineDbHelper;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J32: custom label lines (自定义) of the label print screen: added, edited, saved to LabelDefine, printed on the labels. */
@RunWith(RobolectricTestRunner.class)
public class AtyDefineTest {
    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    /**
     * Reads every content value of LabelDefine in id order, so the list follows the order the
     * lines were saved. The cursor is closed by try-with-resources and the database right after.
     */
    private static List<String> stored(Activity screen) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new LabelDefineDbHelper(screen).getReadableDatabase();
        try (Cursor c = db.rawQuery("select content from LabelDefine order by id", null)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        db.close();
        return rows;
    }

    /**
     * Taps the text of the given row, types into the dialog screen that opens, confirms, and goes
     * back so the define screen is on top again. The row must already be laid out, or
     * findViewHolderForAdapterPosition returns null.
     */
    private static void edit(Activity define, int row, String text) throws Exception {
        RecyclerView list = define.findViewById(R.id.df_rv);
        AppRun.tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_df_tv));
        // The dialog is a separate activity, found as the next one started from the define screen
        // within 3000 ms.
        Activity dialog = AppRun.next(define, 3000);
        ((EditText) dialog.findViewById(R.id.dg_et)).setText(text);
        AppRun.tap(dialog.findViewById(R.id.dg_sure));
        AppRun.back();
    }

    @Test
    public void addedLinesAreSavedAndPrinted() throws Exception {
        PrinterHelper printer = new PrinterHelper("TSC-244", "00:11:22:33:44:66");
        Activity labels = PrinterHelper.labelsOfTheSeededInStoreBill(AppRun.home());
        // Storing the printer address ahead keeps printing from stopping to offer the printer
        // screen.
        labels.getSharedPreferences("yunsung", 0).edit().putString("printAddr", "00:11:22:33:44:66").apply();
        AppRun.click(labels, "自定义");
        Activity define = AppRun.next(labels, 3000);
        assertEquals(AtyDefine.class, define.getClass());
        AppRun.tap(define.findViewById(R.id.item_add_add));
        AppRun.tap(define.findViewById(R.id.item_add_add));
        // Idling lets the two added rows be laid out before edit looks up their holders.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        edit(define, 0, "产地:广州");
        edit(define, 1, "执行标准:FZ/T 73020");
        AppRun.see(define, "产地:广州");
        // a line added and left empty is not kept; a deleted one is gone
        AppRun.tap(define.findViewById(R.id.item_add_add));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView list = define.findViewById(R.id.df_rv);
        // Rows are 产地:广州, 执行标准:FZ/T 73020 and the new empty one. Deleting row 1 and dropping the
        // empty row leaves only 产地:广州 in the expected list.
        AppRun.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_df_del));
        AppRun.click(define, "保存");
        assertTrue(define.isFinishing());
        assertEquals(java.util.Arrays.asList("产地:广州"), stored(define));
        AppRun.back();
        AppRun.tap(labels.findViewById(R.id.lp_print));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // awaitText waits up to 10000 ms for PRINT 1,10, whose count matches the bill's 10 pieces.
        assertTrue(printer.awaitText("GB2312", "PRINT 1,10", 10000));
        assertTrue(printer.text("GB2312"), printer.text("GB2312").contains("\"产地:广州\""));
    }
}
