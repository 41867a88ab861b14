package app.listeners;

import app.callback.ActivityUiTask;
import cn.nornefen.yunsung.activity.ActivityBase.SoftKeyboardListener;
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd;

import java.util.Timer;

public final class GuestStoreAddListener implements SoftKeyboardListener {

    public final ActivityGuestStoreAdd add;

    private static final Timer TIMER = new Timer(true);

    @Override
    public final void onKeyboardHidden() {
        // Each time the keyboard hides, a shared Timer runs the task 400 ms later. When the keyboard
        // shows, work is posted straight to the UI thread.
        TIMER.schedule(new GuestStoreAddTimerTask(add), 400L);
    }

    @Override
    public final void onKeyboardShown() {
        add.runOnUiThread(new ActivityUiTask(23, add));
    }

    public GuestStoreAddListener(ActivityGuestStoreAdd activityGuestStoreAdd) {
        this.add = activityGuestStoreAdd;
    }
}
