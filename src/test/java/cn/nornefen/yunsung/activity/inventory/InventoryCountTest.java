/*
 * Drives the stock-count screens from home entry 523 against a stub server started fresh for each
 * test: a scoped count typed by code and barcode, then saved, reopened, submitted and audited; the
 * scope fields sent with a new count; merging two saved counts; the merge filter's date; the older
 * count screen opened from the merge screen; status filter toggles; deleting; and the minus
 * button. Helpers cover the common steps: storeAndScope picks the store and scope on a new count,
 * type enters text through the typing screen, savedCount makes and saves a one-piece count at
 * 中山路店, and row opens the first list row. Checks read the stub's scheck table, whose row objects
 * are read again after each await.
 */
package cn.nornefen.yunsung.activity.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J14-J19: stock counts (Home 523): start with a scope and count by typed codes (goods out of scope refused), save, reopen (company editor), submit, audit; scope (J16); merge (J18). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InventoryCountTest {
    /**
     * The stub server of the current test; its scheck table holds the count bills the screens
     * create.
     */
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void countIsTypedSavedReopenedSubmittedAndPassed() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "523");
        // An empty count list shows 还没有盘点单哦~, and the new button opens the three-step scale
        // screen.
        assertEquals(AtyInventoryManager.class, list.getClass());
        AppRun.see(list, "还没有盘点单哦~");
        AppRun.tap(list.findViewById(R.id.head_new));
        Activity count = AppRun.next(list, 3000);
        assertEquals(AtyInventoryScaleThree.class, count.getClass());
        // Store 中山路店, then brand 云裳 and top sort 上装 as the scope.
        count = storeAndScope(count, "云裳", "上装");
        AppRun.see(count, "[一级种类:上装]");
        AppRun.click(count, "开始");
        // Starting creates the bill in the stub, saved with nothing counted, as the first scheck
        // row.
        AppRun.see(count, "提交(0)");
        JsonObject bill = server.getDb().table("scheck").get(0);
        assertEquals("Save", bill.get("status").getAsString());

        count = type(count, R.id.inv_scale_code, "YS1001");        // the goods by its code: every colour/size at 0
        AppRun.see(count, "黑色/M");
        // Child 0 is the goods header, so the top of child 1 is the header's height.
        android.view.View line = ((android.widget.ExpandableListView) count.findViewById(R.id.inv_scale_exp)).getChildAt(1); // the first colour/size line
        assertTrue("line at " + line.getTop(), line.getTop() < 455); // within the list's 455 px on a phone: the goods' header is as high as its words
        count = type(count, R.id.inv_scale_barcode, "6900000000102"); // then two pieces of 黑色/M by barcode
        count = type(count, R.id.inv_scale_barcode, "6900000000102");
        AppRun.see(count, "提交(2)");
        count = type(count, R.id.inv_scale_barcode, "6900000000107"); // YS2001 (下装) is out of scope: refused
        // The refusal shows only as a toast, read through PrinterHelper.lastToast, while the count
        // stays at 2.
        assertTrue(AppRun.await(() -> "没有查询到商品哦~".equals(cn.nornefen.yunsung.PrinterHelper.lastToast()), 5000));
        AppRun.see(count, "提交(2)");
        AppRun.click(count, "保存");
        // Saving writes cknum 2 into the same scheck row held in bill.
        assertTrue(AppRun.await(() -> bill.get("cknum").getAsInt() == 2, 5000));
        Activity c2 = count;
        // Waits 1 s with a constant false await so any reload after the save is done before the
        // error view is checked.
        AppRun.await(() -> false, 1000);
        assertEquals(android.view.View.GONE, c2.findViewById(R.id.itemNetWrong_view).getVisibility()); // the saved count, not 重新加载
        list = AppRun.back();
        AppRun.see(list, bill.get("billno").getAsString());
        row(list);
        count = AppRun.next(list, 3000);
        assertEquals(AtyInventoryScaleTwo.class, count.getClass()); // company + saved: the company count editor
        AppRun.see(count, "提交(2)");
        AppRun.see(count, "YS1001");
        // Submitting asks for confirmation, answered on the latest dialog.
        AppRun.click(count, "提交(2)");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        assertTrue(AppRun.await(count::isFinishing, 5000));
        assertEquals("Submit", bill.get("status").getAsString());

        Activity reloaded = AppRun.back();
        assertTrue(AppRun.await(() -> !AppRun.texts(reloaded).contains("保存"), 5000)); // the row's status label
        AppRun.see(reloaded, "提交人:admin");
        assertTrue(AppRun.texts(reloaded).toString(), AppRun.texts(reloaded).contains("审核时间:")); // submitted, not audited yet
        list = reloaded;
        row(list);
        Activity audit = AppRun.next(list, 3000);
        assertEquals(AtyInventoryExamine.class, audit.getClass()); // company + submitted: the audit screen
        AppRun.see(audit, "YS1001");
        AppRun.see(audit, "[品:1]"); // the scope line names the brand
        // The confirmation is tapped only when a showing dialog has a sure button, so the test
        // passes whether or not the audit asks.
        AppRun.tap(audit.findViewById(R.id.inv_ex_su));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure) != null)
            AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        assertTrue(AppRun.await(audit::isFinishing, 5000));
        // The audit sets the bill Valid, and the stock of (2, "102") becomes the 2 counted.
        assertEquals("Valid", bill.get("status").getAsString());
        assertEquals(2, server.getDb().stockOf(2, "102")); // the counted number stands
        assertEquals(5, server.getDb().stockOf(2, "107")); // out of scope: untouched
        AppRun.see(AppRun.back(), "已审核");
    }

    @Test
    public void scopeIsChosenBeforeTheCountStarts() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "523");
        AppRun.tap(list.findViewById(R.id.head_new));
        Activity count = AppRun.next(list, 3000);
        count = storeAndScope(count, "2026", "夏季", "云裳"); // a season by its name, sent by its key
        AppRun.see(count, "[年份:2026];[季节:夏季]");
        AppRun.click(count, "开始");
        // The await ends once the first scheck row exists and carries cknum, so the scope fields
        // are in place to read.
        assertTrue(AppRun.await(() -> server.getDb().table("scheck").size() > 0 && server.getDb().table("scheck").get(0).has("cknum"), 3000)); // cknum: written after the scope
        assertEquals("2026", server.getDb().table("scheck").get(0).get("cyear").getAsString());
        assertEquals("Summer", server.getDb().table("scheck").get(0).get("season").getAsString());
        // the scope read back with the bill stays for the next save
        AppRun.see(count, "提交(0)");
        AppRun.click(count, "保存");
        assertTrue(AppRun.await(() -> "保存成功".equals(cn.nornefen.yunsung.PrinterHelper.lastToast()), 5000));
        // brand 1 is the id of 云裳 from the scope.
        assertEquals("1", server.getDb().table("scheck").get(0).get("brand").getAsString());
    }

    @Test
    public void twoSavedCountsAreMergedIntoOne() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "523");
        // Two saved one-piece counts give two bills to merge; savedCount returns the list again
        // each time.
        list = savedCount(list);
        list = savedCount(list);
        AppRun.tap(list.findViewById(R.id.invM_merge));
        Activity merge = AppRun.next(list, 3000);
        assertEquals(AtyInventoryMerge.class, merge.getClass());
        AppRun.see(merge, "盘点范围");
        android.widget.ExpandableListView exp = merge.findViewById(R.id.invM_exp);
        // Taps the group view of each visible row that has a group check and no
        // item_inv_merge_scale view, which selects the two saved bills.
        for (int i = 0; i < exp.getChildCount(); i++) {
            android.view.View check = exp.getChildAt(i).findViewById(R.id.item_inv_merge_group_check);
            if (check != null && exp.getChildAt(i).findViewById(R.id.item_inv_merge_scale) == null) AppRun.tap(exp.getChildAt(i).findViewById(R.id.item_inv_merge_group_view));
        }
        AppRun.see(merge, "已选2单，共计2件");
        AppRun.tap(merge.findViewById(R.id.invM_merge));
        assertTrue(AppRun.await(merge::isFinishing, 5000));
        // The merged bill becomes the third scheck row, saved with the sum of the two counts, and
        // the first source bill is set to Invalid.
        JsonObject merged = server.getDb().table("scheck").get(2);
        assertEquals(2, merged.get("cknum").getAsInt());
        assertEquals("Save", merged.get("status").getAsString());
        assertEquals("Invalid", server.getDb().table("scheck").get(0).get("status").getAsString());
        AppRun.see(AppRun.back(), merged.get("billno").getAsString());
    }

    @Test
    public void mergeFilterKeepsThePickedEndDate() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "523");
        AppRun.tap(list.findViewById(R.id.invM_merge));
        Activity merge = AppRun.next(list, 3000);
        AppRun.tap(merge.findViewById(R.id.head_moreImg2));
        AppRun.tap(merge.findViewById(R.id.invM_h_cTimeEnd));
        AppRun.tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // today
        ShadowLooper.idleMainLooper();
        LocalDate today = LocalDate.now();
        // The end date shows as year-month-day with no zero padding on month or day.
        assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(),
                ((TextView) merge.findViewById(R.id.invM_h_cTimeEnd)).getText().toString());
        // The start date stays empty: picking the end does not fill it.
        assertEquals("", ((TextView) merge.findViewById(R.id.invM_h_cTimeStart)).getText().toString());
    }

    @Test
    public void olderCountScreenFromTheMergeScreenStartsACount() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "523");
        AppRun.tap(list.findViewById(R.id.invM_merge));
        Activity merge = AppRun.next(list, 3000);
        AppRun.tap(merge.findViewById(R.id.head_new));
        Activity count = AppRun.next(merge, 3000);
        // head_new on the merge screen opens the older ActivityInventory screen, with its own
        // inv_st and inv_start ids.
        assertEquals(ActivityInventory.class, count.getClass());
        AppRun.tap(count.findViewById(R.id.inv_st));
        Activity stores = AppRun.next(count, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        count = AppRun.back();
        // With no scope chosen, the scope line reads [全仓].
        AppRun.see(count, "[全仓]");
        AppRun.tap(count.findViewById(R.id.inv_start));
        assertTrue(AppRun.await(() -> server.getDb().table("scheck").size() > 0 && server.getDb().table("scheck").get(0).has("cknum"), 3000)); // cknum: written after store and status
        JsonObject bill = server.getDb().table("scheck").get(0);
        assertEquals("Save", bill.get("status").getAsString());
        // store 2 is 中山路店.
        assertEquals("2", bill.get("store").getAsString());
    }

    @Test
    public void olderCountScreenOpensItsScopePicker() throws Exception {
        Activity list = AppRun.menu(AppRun.home(), "523");
        AppRun.tap(list.findViewById(R.id.invM_merge));
        Activity merge = AppRun.next(list, 3000);
        AppRun.tap(merge.findViewById(R.id.head_new));
        Activity count = AppRun.next(merge, 3000);
        AppRun.tap(count.findViewById(R.id.inv_st));
        Activity stores = AppRun.next(count, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        count = AppRun.back();
        AppRun.click(count, "盘点范围");
        Activity pick = AppRun.next(count, 3000);
        assertEquals(AtySelectInventory.class, pick.getClass());
        AppRun.see(pick, "请选择");
        AppRun.await(() -> false, 1000); // the goods list's answer
        // The picker must still be shown after that reply, not closed by it.
        assertTrue(AppRun.shown() == pick && !pick.isFinishing());
    }

    @Test
    public void statusTogglesOnlyApplyOnConfirm() throws Exception {
        AtyInventoryManager list = (AtyInventoryManager) AppRun.menu(AppRun.home(), "523");
        // head_moreImg2 opens and closes the filter panel; the applied list in getSelectedStatuses
        // changes only on invM_h_sure.
        AppRun.tap(list.findViewById(R.id.head_moreImg2));
        AppRun.tap(list.findViewById(R.id.invM_h_sts_save));
        AppRun.tap(list.findViewById(R.id.invM_h_sure));
        assertEquals(java.util.Arrays.asList("Save"), list.getSelectedStatuses());
        AppRun.tap(list.findViewById(R.id.head_moreImg2));
        AppRun.tap(list.findViewById(R.id.invM_h_sts_submit)); // toggled, then the panel is closed unconfirmed
        AppRun.tap(list.findViewById(R.id.head_moreImg2));
        assertEquals(java.util.Arrays.asList("Save"), list.getSelectedStatuses());
        AppRun.tap(list.findViewById(R.id.head_moreImg2));
        AppRun.tap(list.findViewById(R.id.invM_h_cancel)); // reset, then a toggle left unconfirmed
        AppRun.tap(list.findViewById(R.id.head_moreImg2));
        AppRun.tap(list.findViewById(R.id.invM_h_sts_inValid));
        // Neither a reset without confirmation nor a later unconfirmed toggle changes the applied
        // list, which stays [Save].
        assertEquals(java.util.Arrays.asList("Save"), list.getSelectedStatuses());
    }

    @Test
    public void savedCountIsDeletedFromTheList() throws Exception {
        Activity list = savedCount(AppRun.menu(AppRun.home(), "523"));
        AppRun.see(list, server.getDb().table("scheck").get(0).get("billno").getAsString());
        // 删除 on the row removes the bill from the stub, and the list shows its empty text again.
        AppRun.click(list, "删除");
        assertTrue(AppRun.await(() -> server.getDb().table("scheck").isEmpty(), 5000));
        AppRun.see(list, "还没有盘点单哦~");
    }

    @Test
    public void minusStopsAtZeroInTheCompanyCountEditor() throws Exception {
        Activity list = savedCount(AppRun.menu(AppRun.home(), "523"));
        AppRun.see(list, server.getDb().table("scheck").get(0).get("billno").getAsString());
        row(list);
        Activity count = AppRun.next(list, 3000);
        assertEquals(AtyInventoryScaleTwo.class, count.getClass());
        AppRun.see(count, "提交(1)");
        android.widget.ExpandableListView exp = count.findViewById(R.id.inv_scale_exp);
        // The minus button is in a child row, present only once the goods group is open, so YS1001
        // is clicked if it is still closed.
        if (exp.findViewById(R.id.item_inStore_child_sub) == null) AppRun.click(exp, "YS1001");
        AppRun.tap(exp.findViewById(R.id.item_inStore_child_sub));
        AppRun.see(count, "提交(0)");
        AppRun.tap(exp.findViewById(R.id.item_inStore_child_sub)); // at zero already
        AppRun.see(count, "提交(0)");
        AppRun.click(count, "保存");
        assertTrue(AppRun.await(() -> server.getDb().table("scheck").get(0).get("cknum").getAsInt() == 0, 5000)); // saved: 1 before
    }

    /** A new count at 中山路店 with one barcode typed, saved; the list again. */
    private Activity savedCount(Activity list) throws Exception {
        AppRun.tap(list.findViewById(R.id.head_new));
        Activity count = AppRun.next(list, 3000);
        AppRun.tap(count.findViewById(R.id.inv_scale_st));
        Activity stores = AppRun.next(count, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        count = AppRun.back();
        AppRun.click(count, "开始");
        AppRun.see(count, "提交(0)");
        count = type(count, R.id.inv_scale_barcode, "6900000000102");
        AppRun.click(count, "保存");
        // n is read after the save click; the newest count is the last row, at index n - 1.
        int n = server.getDb().table("scheck").size();
        assertTrue(AppRun.await(() -> server.getDb().table("scheck").get(n - 1).get("cknum").getAsInt() == 1, 5000));
        return AppRun.back();
    }

    /**
     * Taps the item view of row 0; the caller takes the screen it opens through AppRun.next. The
     * row must be bound, or findViewHolderForAdapterPosition gives null.
     */
    private static void row(Activity list) {
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.invM_rv);
        AppRun.tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_invm_view));
    }

    /** Opens the screen's typing dialog (the button with id), types text and confirms; the count screen again. */
    private static Activity type(Activity count, int button, String text) throws Exception {
        AppRun.tap(count.findViewById(button));
        Activity et = AppRun.next(count, 3000);
        ((EditText) et.findViewById(R.id.dg_et)).setText(text);
        assertTrue(et.findViewById(R.id.dg_sure).getTop() >= et.findViewById(R.id.dg_et).getBottom()); // 确定 below the field, off its hint
        AppRun.click(et, "确定");
        count = AppRun.back();
        // A YS code shows on the count as typed, while a barcode shows through the 已选 label.
        AppRun.see(count, text.startsWith("YS") ? text : "已选");
        return count;
    }

    /** On a new count: the store 中山路店 and the scope picks (each waited for, then tapped); back on the count. */
    private static Activity storeAndScope(Activity count, String... picks) throws Exception {
        AppRun.tap(count.findViewById(R.id.inv_scale_st));
        Activity stores = AppRun.next(count, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        count = AppRun.back();
        AppRun.tap(count.findViewById(R.id.inv_scale_scaleBt));
        Activity scope = AppRun.next(count, 3000);
        // The scope picker of the scale screen is AtyInventoryScaleSelectScaleThree, and the picks
        // are made in the order given.
        assertEquals(AtyInventoryScaleSelectScaleThree.class, scope.getClass());
        for (String p : picks) {
            AppRun.see(scope, p);
            AppRun.click(scope, p);
        }
        // The sure button closes the picker, and back returns the count screen with its scope line
        // filled in.
        AppRun.tap(scope.findViewById(R.id.inv_select_sure));
        return AppRun.back();
    }
}
