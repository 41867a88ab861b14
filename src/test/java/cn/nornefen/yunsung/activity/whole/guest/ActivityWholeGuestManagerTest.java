/*
 * Checks the customer overview from menu 646 against the seeded data: its total 537.00, the valid
 * and invalid customer counts, the valid-customer list, and a customer's detail page with its out
 * bill PF0001. A second test sets a custom range on the overview starting six days back. It checks
 * that the detail screen's own range dialog opens its start date on that day. No server field is
 * kept, because these tests read only the screens.
 */
package cn.nornefen.yunsung.activity.whole.guest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** I1-I3: the customer overview, customers by status, a customer's detail pages (home figures, out bills). */
@RunWith(RobolectricTestRunner.class)
public class ActivityWholeGuestManagerTest {

    @Before
    public void serve() throws Exception {
        // The returned server is not kept, but the call still starts a fresh stub server for each
        // test.
        AppRun.serve();
    }

    @Test
    public void overviewListsValidCustomersAndTheirOutBills() throws Exception {
        Activity manager = AppRun.menu(AppRun.home(), "646");
        assertEquals(ActivityWholeGuestManager.class, manager.getClass());
        // Waiting for 537.00 makes sure the overview has loaded before its count rows are read.
        AppRun.see(manager, "537.00");
        assertEquals("有效客户 1 ▸", text(manager, R.id.wgm_effect)); // the row says what it counts
        assertEquals("无效客户 0 ▸", text(manager, R.id.wgm_unEffect));

        AppRun.tap(manager.findViewById(R.id.wgm_effect));
        Activity list = AppRun.next(manager, 3000);
        assertEquals(ActivityWholeGuestList.class, list.getClass());
        AppRun.see(list, "李四商行");
        // A list row shows the name with the phone number in brackets.
        AppRun.click(list, "李四商行(13900000002)");
        Activity details = AppRun.next(list, 3000);
        assertEquals(ActivityGuestDetails.class, details.getClass());
        AppRun.see(details, "有效客户");
        AppRun.see(details, "537.00");
        // gd_b2 switches the detail page to its out bills, where PF0001 shows.
        AppRun.tap(details.findViewById(R.id.gd_b2));
        AppRun.see(details, "PF0001");
    }

    /** A range of the user's own (six days, no preset) carries into a customer's detail, whose 自定义 dialog opens its start date on it. */
    @Test
    public void aCustomRangeOpensTheDetailsStartDateOnIt() throws Exception {
        Activity manager = AppRun.menu(AppRun.home(), "646");
        AppRun.see(manager, "537.00");
        // headTime_t5 opens the range dialog, and dialog_time_ds opens the start-date picker.
        AppRun.tap(manager.findViewById(R.id.headTime_t5));
        Dialog range = ShadowDialog.getLatestDialog();
        AppRun.tap(range.findViewById(R.id.dialog_time_ds));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -6);
        // DatePicker months count from zero, as Calendar.MONTH does, so the values pass straight
        // through.
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        AppRun.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The start date is confirmed first, and then dialog_time_sure applies the range. The end
        // date is left as the dialog set it.
        AppRun.tap(range.findViewById(R.id.dialog_time_sure));
        AppRun.tap(manager.findViewById(R.id.wgm_effect));
        Activity list = AppRun.next(manager, 3000);
        AppRun.see(list, "李四商行");
        AppRun.click(list, "李四商行(13900000002)");
        Activity details = AppRun.next(list, 3000);
        assertEquals(ActivityGuestDetails.class, details.getClass());
        AppRun.tap(details.findViewById(R.id.headTime_t5));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_time_ds));
        DatePicker shown = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // Only month and day are compared. Six days back they match the chosen start date.
        assertEquals(start.get(Calendar.MONTH), shown.getMonth());
        assertEquals(start.get(Calendar.DAY_OF_MONTH), shown.getDayOfMonth());
    }

    private static String text(Activity a, int id) {
        // Reads a TextView's current text by id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
