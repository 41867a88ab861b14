/*
 * Timer job for the shop-account screen that moves its work onto the activity's UI thread by
 * posting a UiTask built with code 5.
 */
package app.shopaccount;

import android.app.Activity;

import app.runners.UiTask;

import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew;

import java.util.TimerTask;

public final class ShopAccountRefreshTask extends TimerTask {
    public final ActivityShopAccountNew shopAccountNew;

    public static final int startValue = 0;

    public ShopAccountRefreshTask(ActivityShopAccountNew shopAccountNew) {
        this.shopAccountNew = shopAccountNew;
    }

    @Override
    public final void run() {
        Activity activity = shopAccountNew;
        // Needed because TimerTask.run executes on the Timer's own thread, where Android views
        // must not be touched.
        activity.runOnUiThread(new UiTask(5, activity));
    }
}
