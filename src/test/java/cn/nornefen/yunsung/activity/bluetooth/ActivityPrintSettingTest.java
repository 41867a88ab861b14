/*
 * Drives the default receipt printer screen under Robolectric. It opens the screen from the home
 * menu and checks which of its connect and save buttons are enabled as a paired printer row is
 * chosen, cleared and chosen again. It then checks that saving writes the device address into the
 * yunsung preferences under printAddr, and that reopening the screen keeps the choice and sends a
 * test print. The second test shows that a screen opened after another PrinterHelper lists that
 * printer instead, with nothing chosen. The third covers an empty list: the pairing prompt, the
 * Bluetooth settings intent and the stored brand.
 */
package cn.nornefen.yunsung.activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28: choose the default receipt printer among the paired Bluetooth devices (Home -643), test it, save it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPrintSettingTest {
    /**
     * Runs before each test, so every test starts from the state AppRun.serve sets up.
     */
    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    @Test
    public void picksTestsAndSavesThePairedPrinter() throws Exception {
        PrinterHelper printer = new PrinterHelper("GP-58", "00:11:22:33:44:55");
        Activity screen = AppRun.menu(AppRun.home(), "-643");
        assertEquals(ActivityPrintSetting.class, screen.getClass());
        AppRun.see(screen, "GP-58");
        assertTrue(AppRun.texts(screen).contains("配对更多设备"));
        // With no row chosen yet, the connect button starts disabled.
        assertTrue(!screen.findViewById(R.id.printS_con).isEnabled());
        RecyclerView list = screen.findViewById(R.id.printS_rv);
        AppRun.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_print_view));
        assertTrue(screen.findViewById(R.id.printS_con).isEnabled());
        // a second tap on the chosen row clears the choice
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The tap on the same row clears the choice, so the save button checked below turns
        // disabled.
        AppRun.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_print_view));
        assertTrue(!screen.findViewById(R.id.printS_sure).isEnabled());
        // Idling the main looper runs posted work so the list has rebound before its row 0 holder
        // is looked up and tapped again. The third tap chooses the row once more, so saving has an
        // address to store.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppRun.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_print_view));
        AppRun.tap(screen.findViewById(R.id.printS_sure));
        assertTrue(screen.isFinishing());
        // Saving finishes the screen, and the chosen device's address is read back from printAddr,
        // with an empty default.
        assertEquals("00:11:22:33:44:55", screen.getSharedPreferences("yunsung", Context.MODE_PRIVATE).getString("printAddr", ""));
        // opened again, the saved printer is the chosen one: 连接 prints the test ticket (ESC @) and leaves
        Activity home = AppRun.back();
        screen = AppRun.menu(home, "-643");
        assertTrue(screen.findViewById(R.id.printS_con).isEnabled());
        AppRun.tap(screen.findViewById(R.id.printS_con));
        // The test print arrives off the test thread. await polls for up to 5000 ms until at least
        // two bytes are in, so both indexes read below exist.
        assertTrue(AppRun.await(() -> printer.bytes().length >= 2, 5000));
        assertEquals(0x1B, printer.bytes()[0]);
        assertEquals(0x40, printer.bytes()[1]);
        Activity shown = screen;
        // After the test print the screen finishes on its own; await gives it up to 5000 ms.
        assertTrue(AppRun.await(shown::isFinishing, 5000));
    }

    @Test
    public void aSavedPrinterNoLongerPairedIsNotChosen() throws Exception {
        // The only paired printer at first; choosing and saving it stores its address.
        new PrinterHelper("GP-58", "00:11:22:33:44:55");
        Activity screen = AppRun.menu(AppRun.home(), "-643");
        RecyclerView list = screen.findViewById(R.id.printS_rv);
        // Row 0 is the only row, the printer built just above.
        AppRun.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_print_view));
        AppRun.tap(screen.findViewById(R.id.printS_sure));
        Activity home = AppRun.back();
        // GP-58 is unpaired and another printer paired: the saved GP-58 chooses none of the list
        new PrinterHelper("XP-80", "66:77:88:99:AA:BB");
        screen = AppRun.menu(home, "-643");
        AppRun.see(screen, "XP-80");
        // The list shows only XP-80 and the stored address matches none of it, so neither button
        // is enabled.
        assertTrue(!screen.findViewById(R.id.printS_con).isEnabled());
        assertTrue(!screen.findViewById(R.id.printS_sure).isEnabled());
    }

    @Test
    public void withoutAPairedPrinterItAsksToPairOne() throws Exception {
        // With this PrinterHelper the screen shows the empty prompt instead of a list, as the
        // checks below expect.
        new PrinterHelper(null, "00:11:22:33:44:55");
        Activity screen = AppRun.menu(AppRun.home(), "-643");
        AppRun.see(screen, "还未配对打印机，去设置");
        assertTrue(screen.findViewById(R.id.printS_emp).isShown());
        assertTrue(!screen.findViewById(R.id.printS_sure).isEnabled());
        // Tapping the prompt starts the system Bluetooth settings action. Robolectric records the
        // started intent instead of opening it, so the test reads its action.
        AppRun.click(screen, "还未配对打印机，去设置");
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS,
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getAction());
        // the brand choice is kept: 佳博 is stored as Gprinter
        AppRun.tap(screen.findViewById(R.id.ps_jb));
        assertTrue(screen.findViewById(R.id.ps_jbck).isSelected());
        // The stored value differs from the brand label on the screen.
        assertEquals("Gprinter", screen.getSharedPreferences("yunsung", Context.MODE_PRIVATE).getString("printerBrand", ""));
    }
}
