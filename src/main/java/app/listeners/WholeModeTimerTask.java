/*
 * Holds an ActivityWholeMode and a SwipeMenuBridge. run posts an ActivityUiTask built with 24 and
 * the bridge to the activity's UI thread.
 */
package app.listeners;

import app.callback.ActivityUiTask;
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode;

import com.yanzhenjie.recyclerview.SwipeMenuBridge;

import java.util.TimerTask;

public final class WholeModeTimerTask extends TimerTask {
    public final ActivityWholeMode mode;
    public final SwipeMenuBridge callback;

    @Override
    public final void run() {
        // run is called on the Timer's own thread, so the work is moved to the UI thread.
        mode.runOnUiThread(new ActivityUiTask(24, callback));
    }

    public WholeModeTimerTask(ActivityWholeMode activityWholeMode, SwipeMenuBridge actionMenu) {
        this.mode = activityWholeMode;
        this.callback = actionMenu;
    }
}
