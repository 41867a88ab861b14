/*
 * Creates a coupon through the coupon manager, the new coupon screen and the store picker, on a
 * 360 by 1600 dp screen. Saving without dates must be refused with a toast and store nothing.
 * After four dates are set to today, the voucher row must hold the picked store, the type and the
 * reduction. Finally the list, switched to the store 总部店, must drop the new coupon while still
 * listing 满100减10.
 */
package cn.nornefen.yunsung.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.activity.vip.AtyVipChargeTest;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J15 coupons: the list, a new coupon for picked stores. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActivityCouponManagerTest {
    /**
     * Kept from AppRun.serve so the test can look up the voucher table.
     */
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void newCouponForOneStoreIsStoredAndListed() throws Exception {
        Activity coupons = AppRun.menu(AppRun.home(), "236");
        // Screens are compared by simple class name rather than by class literal.
        assertEquals("ActivityCouponManager", coupons.getClass().getSimpleName());
        AppRun.see(coupons, "满100减10");
        assertNotNull(((ImageView) coupons.findViewById(R.id.head_moreImg)).getDrawable()); // drawn, not a blank spot
        AppRun.tap(coupons.findViewById(R.id.head_moreImg)); // shown, with a size: the way to 新增优惠券
        AppRun.click(((ActivityCouponManager) coupons).getPopup().getContentView(), "新增优惠券");
        Activity add = AppRun.next(coupons, 3000);
        assertEquals("ActivityNewCoupon", add.getClass().getSimpleName());
        ((EditText) add.findViewById(R.id.couponN_name)).setText("满200减30");
        ((EditText) add.findViewById(R.id.couponN_tmn)).setText("200");
        ((EditText) add.findViewById(R.id.couponN_uRuler)).setText("30");
        ((EditText) add.findViewById(R.id.couponN_num)).setText("50");
        // The type chosen here is the one stored as contype "1" below.
        AppRun.tap(add.findViewById(R.id.couponN_tc2));
        AppRun.tap(add.findViewById(R.id.couponN_st));
        Activity stores = AppRun.next(add, 3000);
        assertEquals("ActivitySelectStores", stores.getClass().getSimpleName());
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        AppRun.tap(stores.findViewById(R.id.select_group_sure));
        AppRun.back();
        AppRun.see(add, "中山路店");
        AppRun.tap(add.findViewById(R.id.couponN_sure)); // no dates yet: refused
        // await returns false on timeout rather than failing, so the assertEquals below does the
        // checking.
        AppRun.await(() -> AtyVipChargeTest.toast().equals("请选择发放和使用日期"), 5000);
        assertEquals("请选择发放和使用日期", AtyVipChargeTest.toast());
        // The refused save stores no voucher named 满200减30.
        assertNull(server.getDb().find("voucher", "vname", "满200减30"));
        for (String date : new String[]{"发放开始日期", "发放结束日期", "使用开始日期", "使用结束日期"}) {
            // Each date field is found by its hint while still empty. Once a date fills it, its
            // text is no longer empty, so the next lookup cannot return it again.
            AppRun.tap(hinted(add.getWindow().getDecorView(), date)); // today
            // The positive button of the latest DatePickerDialog accepts its preset day, which is
            // today.
            AppRun.tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            ShadowLooper.idleMainLooper();
        }
        AppRun.tap(add.findViewById(R.id.couponN_sure));
        // As above, the wait alone does not fail; assertNotNull below does.
        AppRun.await(() -> server.getDb().find("voucher", "vname", "满200减30") != null, 5000);
        JsonObject v = server.getDb().find("voucher", "vname", "满200减30");
        assertNotNull(v);
        // Store "2" is the 中山路店 picked above, and std 30 is the reduction typed into
        // couponN_uRuler.
        assertEquals("2", v.get("stores").getAsString());
        assertEquals("1", v.get("contype").getAsString());
        assertEquals("30", v.get("std").getAsString());
        AppRun.await(add::isFinishing, 3000);
        AppRun.back();
        AppRun.see(coupons, "满200减30");
        AppRun.tap(coupons.findViewById(R.id.head_moreImg)); // the coupons of 总部店: not the new one
        AppRun.click(((ActivityCouponManager) coupons).getPopup().getContentView(), "选择店铺");
        Activity stores2 = AppRun.next(coupons, 3000);
        AppRun.see(stores2, "总部店");
        AppRun.click(stores2, "总部店");
        AppRun.back();
        // The list reloads for 总部店, so the test waits up to 5000 ms for the new coupon to leave
        // it.
        AppRun.await(() -> !AppRun.texts(coupons).contains("满200减30"), 5000);
        AppRun.see(coupons, "满100减10");
        assertEquals(false, AppRun.texts(coupons).contains("满200减30"));
    }

    /** The shown empty field whose hint is this word, else null. */
    private static View hinted(View v, String hint) {
        // Searches depth first and returns the first TextView, EditText included, whose text is
        // empty and whose hint equals the word. String.valueOf turns a missing hint into the text
        // "null", which the word is compared with.
        if (v instanceof TextView && ((TextView) v).getText().length() == 0 && hint.equals(String.valueOf(((TextView) v).getHint()))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View h = hinted(((ViewGroup) v).getChildAt(i), hint);
                if (h != null) return h;
            }
        return null;
    }
}
