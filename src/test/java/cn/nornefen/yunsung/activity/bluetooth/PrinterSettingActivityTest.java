/*
 * Tests the receipt printer screen reached with ids 888 and 999, routed through the Work tab's app
 * click listener. One test builds the activity directly from an intent carrying data and a bill id
 * instead. A row of the paired device ListView is picked. The test button must then send bytes
 * starting with ESC @, and the print button must send a GBK ticket for the bill. With the printer
 * switched off, the test button must give a failure toast and send no bytes.
 */
package cn.nornefen.yunsung.activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J29: the printer screen of Home 888/999: pick a paired printer, test it, print a retail bill by id (retail/print). */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingActivityTest {
    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    /** 888/999 have no entry in the Work tab (AppPrefs.getAppSetting lacks them): hand the id to the tab's own router. */
    private static Activity route(Activity home, String id) throws Exception {
        // home_b2 switches to the tab holding the MessageFragment, and idling lets its fragments
        // attach before they are searched. Every MessageFragment found gets the app click for an
        // AppSetting built from the id, and next returns the activity it starts within 3000 ms.
        AppRun.tap(home.findViewById(R.id.home_b2));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof app.callback.MessageFragment)
                ((app.callback.MessageFragment) f).getAdapter().getListener().onAppClick(new cn.nornefen.yunsung.entity.AppSetting(id, "打印", 0));
        return AppRun.next(home, 3000);
    }

    /**
     * Taps the given position of the paired device list.
     */
    private static void pick(Activity screen, int row) {
        AppRun.tap((ListView) screen.findViewById(R.id.lv_paired_devices), row);
    }

    @Test
    public void testsThePickedPrinterAndPrintsTheBill() throws Exception {
        PrinterHelper printer = new PrinterHelper("GP-58", "00:11:22:33:44:55");
        Activity home = AppRun.home();
        Activity screen = route(home, "999");
        assertEquals(PrinterSettingActivity.class, screen.getClass());
        AppRun.see(screen, "GP-58");
        assertTrue(AppRun.texts(screen).contains("配对更多设备"));
        // With no device picked, the test button only shows a toast and sends nothing.
        AppRun.tap(screen.findViewById(R.id.btn_test_conntect));
        assertEquals("还未选择打印设备", ShadowToast.getTextOfLatestToast());
        pick(screen, 0);
        AppRun.tap(screen.findViewById(R.id.btn_test_conntect));
        assertTrue(AppRun.await(() -> printer.bytes().length >= 2, 5000));
        assertEquals(0x1B, printer.bytes()[0]);
        assertEquals(0x40, printer.bytes()[1]);
    }

    @Test
    public void printsTheBillOfItsId() throws Exception {
        PrinterHelper printer = new PrinterHelper("GP-58", "00:11:22:33:44:55");
        AppRun.home();
        // Data 0 and bill id LS0001 travel in the intent; the printed ticket must then contain
        // LS0001 and the store name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterSettingActivity.class).putExtra("data", 0).putExtra("id", "LS0001");
        // setup runs the create, start and resume steps, so the screen can be tapped at once.
        Activity screen = Robolectric.buildActivity(PrinterSettingActivity.class, intent).setup().get();
        pick(screen, 0);
        AppRun.tap(screen.findViewById(R.id.btn_print));
        assertTrue(printer.awaitText("GBK", "LS0001", 10000));
        String ticket = printer.text("GBK");
        assertTrue(ticket, ticket.startsWith("\u001b@") && ticket.contains("中山路店"));
        assertTrue(AppRun.await(screen::isFinishing, 5000));
    }

    @Test
    public void aPrinterThatDoesNotAnswerIsReported() throws Exception {
        PrinterHelper printer = new PrinterHelper("GP-58", "00:11:22:33:44:55");
        // Switched off before the screen opens, so the first test print already meets a silent
        // printer.
        printer.switchOff();
        Activity screen = route(AppRun.home(), "888");
        pick(screen, 0);
        AppRun.tap(screen.findViewById(R.id.btn_test_conntect));
        // The failure toast must come within 5000 ms, with no byte sent and the screen left open.
        assertTrue(AppRun.await(() -> "连接打印机失败，请检查打印机".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, printer.bytes().length);
        assertTrue(!screen.isFinishing());
    }
}
