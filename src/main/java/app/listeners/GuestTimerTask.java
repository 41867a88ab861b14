/*
 * Runs on a Timer's thread and posts an ActivityUiTask, built with 22 and the ActivityGuest, to
 * that activity's UI thread.
 */
package app.listeners;

import app.callback.ActivityUiTask;
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest;

import java.util.TimerTask;

public final class GuestTimerTask extends TimerTask {
    public final ActivityGuest guest;

    @Override
    public final void run() {
        guest.runOnUiThread(new ActivityUiTask(22, guest));
    }

    public GuestTimerTask(ActivityGuest activityGuest) {
        this.guest = activityGuest;
    }
}
