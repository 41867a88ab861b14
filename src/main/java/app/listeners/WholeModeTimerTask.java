package app.listeners;

import app.callback.ActivityUiTask;
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode;

import h7.ActionMenu;

import java.util.TimerTask;

public final class WholeModeTimerTask extends TimerTask {
    public final ActivityWholeMode mode;
    public final ActionMenu callback;

    @Override
    public final void run() {
        // Posts a task built from the action menu to the UI thread. The activity only supplies
        // runOnUiThread.
        mode.runOnUiThread(new ActivityUiTask(24, callback));
    }

    public WholeModeTimerTask(ActivityWholeMode activityWholeMode, ActionMenu actionMenu) {
        this.mode = activityWholeMode;
        this.callback = actionMenu;
    }
}
