/*
 * Runs on a Timer's background thread and hands a UiTask, built with 21 and the activity, to the
 * UI thread through runOnUiThread.
 */
package app.listeners;

import app.runners.UiTask;
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd;

import java.util.TimerTask;

public final class GuestStoreAddTimerTask extends TimerTask {
    public final ActivityGuestStoreAdd add;

    @Override
    public final void run() {
        add.runOnUiThread(new UiTask(21, add));
    }

    public GuestStoreAddTimerTask(ActivityGuestStoreAdd activityGuestStoreAdd) {
        this.add = activityGuestStoreAdd;
    }
}
