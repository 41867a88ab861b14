/*
 * Drives the member picker opened from the points exchange screen, and the add-member form reached
 * from it, checking the stub server's member and msetting tables. memberPicker, pickStore and
 * pickStoreAndLevel are the shared steps. addMember is also used by ActivityVipMangerTest. The
 * form's save button stays disabled until a store and a level are set, and the seeded member's
 * card number is refused by the server.
 */
package cn.nornefen.yunsung.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.server.StubServer;

/** J3 pick a member (from the points exchange, -534), J4 add a member from the picker, J5 pick its level (or add one there, J7 type 1); a card number already taken. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActivitySelectVipTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void pickedMemberShowsItsPointsAndBalance() throws Exception {
        Activity pick = memberPicker();
        assertEquals("ActivitySelectVip", pick.getClass().getSimpleName());
        AppRun.click(pick, "13800000001(张三)");
        AppRun.await(pick::isFinishing, 5000);
        Activity exchange = AppRun.back();
        // 张三 starts with 50 points and a balance of 100.00.
        AppRun.see(exchange, "当前积分:50  余额:100.00");
        // The voucher now costs 20 points. The exchange leaves 50 − 20 = 30 points and the balance
        // untouched.
        server.getDb().byId("voucher", "1").addProperty("point", 20);
        ActivityCostPersonTest.redeem(exchange, null, null); // back from the exchange: the points left
        AppRun.see(exchange, "当前积分:30  余额:100.00");
    }

    @Test
    public void memberAddedFromThePickerIsStoredAndListed() throws Exception {
        Activity pick = memberPicker();
        AppRun.tap(pick.findViewById(R.id.select_group_add));
        Activity add = AppRun.next(pick, 3000);
        // 女 is shown by default and is saved as gender 2 below.
        assertEquals("女", ((TextView) add.findViewById(R.id.vipAdd_gender)).getText().toString()); // the gender saved unless changed
        addMember(add, "13900000009", "李四");
        JsonObject m = null;
        // Looks the new member up by card number, which the seeded member does not share.
        for (JsonObject o : server.getDb().table("member")) if ("13900000009".equals(o.get("account").getAsString())) m = o;
        assertNotNull(m);
        assertEquals("李四", m.get("nickname").getAsString());
        // Store 2 and level 1 are 中山路店 and 普卡, as chosen by pickStoreAndLevel.
        assertEquals("2", m.get("store").getAsString());
        assertEquals("1", m.get("ms").getAsString());
        assertEquals("2", m.get("gender").getAsString());
        AppRun.back();
        // The picker reloads after the form closes and lists the new member.
        AppRun.see(pick, "13900000009(李四)");
    }

    @Test
    public void takenCardNumberIsRefusedAndTheFormStays() throws Exception {
        Activity pick = memberPicker();
        AppRun.tap(pick.findViewById(R.id.select_group_add));
        Activity add = AppRun.next(pick, 3000);
        ((EditText) add.findViewById(R.id.vipAdd_card)).setText("13800000001");
        ((EditText) add.findViewById(R.id.vipAdd_name)).setText("重复");
        assertEquals(false, add.findViewById(R.id.vipAdd_sure).isEnabled()); // no store or level yet
        AppRun.tap(add.findViewById(R.id.vipAdd_range)); // no group yet: nothing opens
        // When no new screen opened within 300 ms, next returns the form itself.
        assertEquals(add, AppRun.next(add, 300));
        pickStoreAndLevel(add);
        AppRun.tap(add.findViewById(R.id.vipAdd_sure));
        // The toast is awaited and then asserted exactly, so a timeout fails here rather than
        // passing silently.
        AppRun.await(() -> AtyVipChargeTest.toast().equals("会员卡号已存在"), 5000);
        assertEquals("会员卡号已存在", AtyVipChargeTest.toast());
        assertEquals(false, add.isFinishing());
        // Only the seeded member remains.
        assertEquals(1, server.getDb().table("member").size());
    }

    @Test
    public void levelAddedInTheLevelPickerIsChosenAtOnce() throws Exception {
        Activity pick = memberPicker();
        AppRun.tap(pick.findViewById(R.id.select_group_add));
        Activity add = AppRun.next(pick, 3000);
        // Without a store the level field opened nothing in the previous test. Here a store is set
        // first.
        pickStore(add);
        AppRun.tap(add.findViewById(R.id.vipAdd_range));
        Activity levels = AppRun.next(add, 3000);
        AppRun.see(levels, "普卡");
        // The level picker's own add button opens the same new-level form the levels screen uses.
        AppRun.tap(levels.findViewById(R.id.select_group_add));
        Activity level = AppRun.next(levels, 3000);
        assertEquals("ActivityVipRangeNew", level.getClass().getSimpleName());
        ((EditText) level.findViewById(R.id.vrn_name)).setText("银卡");
        AppRun.tap(level.findViewById(R.id.vrn_gp));
        Activity groups = AppRun.next(level, 3000);
        AppRun.see(groups, "默认会员组");
        AppRun.click(groups, "默认会员组");
        AppRun.back();
        // Saving the level closes its form. The level picker then closes by itself, so the new
        // level is already on the member form.
        AppRun.tap(level.findViewById(R.id.vr_sure));
        AppRun.await(level::isFinishing, 5000);
        AppRun.back();
        AppRun.await(levels::isFinishing, 3000);
        AppRun.back();
        assertEquals("银卡", AppRun.texts(add.findViewById(R.id.vipAdd_range)).get(0));
        // The level is also stored on the server.
        assertNotNull(server.getDb().find("msetting", "sname", "银卡"));
    }

    /** Points exchange (-534) → 请选择会员: the member picker, loaded. */
    private static Activity memberPicker() throws Exception {
        // Each call starts again from Home.
        Activity exchange = PrinterHelper.tool(AppRun.home(), "积分兑换");
        AppRun.click(exchange, "请选择会员");
        Activity pick = AppRun.next(exchange, 3000);
        AppRun.see(pick, "13800000001(张三)");
        return pick;
    }

    /** Fills the add-member form (store 中山路店, level 普卡) and saves it. */
    static void addMember(Activity add, String card, String name) throws Exception {
        // Card, name, store and level are the fields set. Gender is left at its default.
        assertEquals("ActivityVipAdd", add.getClass().getSimpleName());
        ((EditText) add.findViewById(R.id.vipAdd_card)).setText(card);
        ((EditText) add.findViewById(R.id.vipAdd_name)).setText(name);
        pickStoreAndLevel(add);
        AppRun.tap(add.findViewById(R.id.vipAdd_sure));
        // The form closes only once the server accepts the member. A refused card keeps it open.
        AppRun.await(add::isFinishing, 5000);
    }

    /** 中山路店 as the new member's store. */
    private static void pickStore(Activity add) throws Exception {
        AppRun.tap(add.findViewById(R.id.vipAdd_st));
        Activity stores = AppRun.next(add, 3000);
        AppRun.see(stores, "中山路店");
        AppRun.click(stores, "中山路店");
        AppRun.back();
    }

    /** 中山路店 and the level 普卡 on the add-member form. */
    private static void pickStoreAndLevel(Activity add) throws Exception {
        pickStore(add);
        AppRun.tap(add.findViewById(R.id.vipAdd_range));
        Activity levels = AppRun.next(add, 3000);
        assertEquals("ActivitySelectVipRange", levels.getClass().getSimpleName());
        AppRun.see(levels, "普卡");
        AppRun.click(levels, "普卡");
        AppRun.back();
        // The form shows the chosen level's name as its first text.
        assertEquals("普卡", AppRun.texts(add.findViewById(R.id.vipAdd_range)).get(0));
    }
}
