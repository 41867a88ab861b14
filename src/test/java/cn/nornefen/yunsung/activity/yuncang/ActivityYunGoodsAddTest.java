/*
 * Reaches ActivityYunGoodsAdd through menu entry "283", the 总部店 store, bill PF0001 and the manual
 * yb_hand path into ActivityYBillDetails, then opens the goods YS2001. The first test checks that
 * goods already on file show their count and cannot be filed again. The second checks that backing
 * out of the album picker leaves the goods screen open, with its delete control and filed state
 * unchanged.
 */
package cn.nornefen.yunsung.activity.yuncang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import stubs.server.StubServer;

/** H: a cloud bill's goods and their filing (ActivityYunGoodsAdd, from Home 283's bill details; ActivityYcAddGoods has no starter). */
@RunWith(RobolectricTestRunner.class)
public class ActivityYunGoodsAddTest {
    StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void billGoodsOnFileShowsItsCountAndIsNotFiledAgain() throws Exception {
        Activity stores = AppRun.menu(AppRun.home(), "283");
        AppRun.see(stores, "总部店");
        AppRun.click(stores, "总部店");
        Activity bill = AppRun.next(stores, 3000);
        assertEquals(ActivityYBillImport.class, bill.getClass());
        ((EditText) bill.findViewById(R.id.yb_bill)).setText("PF0001");
        // yb_hand opens the bill's details screen, unlike yb_auto, which leads straight to the
        // import screen.
        AppRun.tap(bill.findViewById(R.id.yb_hand));
        Activity details = AppRun.next(bill, 5000);
        assertEquals(ActivityYBillDetails.class, details.getClass());
        AppRun.see(details, "YS2001");
        AppRun.see(details, "× 3"); // the goods is on file: its count, not 未建档
        AppRun.click(details, "YS2001");
        Activity add = AppRun.next(details, 3000);
        assertEquals(ActivityYunGoodsAdd.class, add.getClass());
        // 已建档 marks the goods as already filed.
        AppRun.see(add, "已建档");
        // The sure button stays disabled for goods already on file, so they cannot be filed twice.
        assertFalse(add.findViewById(R.id.goodsNew_sure).isEnabled());
    }

    @Test
    public void cancellingTheAlbumKeepsTheGoodsScreenAndItsPhoto() throws Exception {
        Activity stores = AppRun.menu(AppRun.home(), "283");
        AppRun.see(stores, "总部店");
        AppRun.click(stores, "总部店");
        Activity bill = AppRun.next(stores, 3000);
        ((EditText) bill.findViewById(R.id.yb_bill)).setText("PF0001");
        AppRun.tap(bill.findViewById(R.id.yb_hand));
        Activity details = AppRun.next(bill, 5000);
        AppRun.see(details, "YS2001");
        AppRun.click(details, "YS2001");
        ActivityYunGoodsAdd add = (ActivityYunGoodsAdd) AppRun.next(details, 3000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The delete control's visibility is recorded before the album round trip, so it can be
        // compared afterwards.
        int delete = add.findViewById(R.id.goodsNew_delete).getVisibility();
        while (shadowOf(add).getNextStartedActivityForResult() != null) ; // the screens started on the way here
        AppRun.tap(add.findViewById(R.id.goodsNew_img));
        // The photo popup is reached through the activity's getPopupWindow; pop_photo_album is its
        // album option.
        AppRun.tap(add.getPopupWindow().getContentView().findViewById(R.id.pop_photo_album));
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // The album is started for a result, so the cancel below can be delivered back to this
        // screen.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_CANCELED, null); // back out of the album, nothing picked
        assertNull(shadowOf(add).getNextStartedActivityForResult()); // no crop screen
        assertFalse(add.isFinishing());
        assertEquals(delete, add.findViewById(R.id.goodsNew_delete).getVisibility());
        AppRun.see(add, "已建档");
    }
}
