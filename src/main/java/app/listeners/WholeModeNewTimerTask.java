/*
 * Keeps an ActivityWholeModeNew and a SwipeMenuBridge. On run, it posts a UiTask built with 22 and
 * the bridge to the activity's UI thread.
 */
package app.listeners;

import app.runners.UiTask;
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeNew;

import com.yanzhenjie.recyclerview.SwipeMenuBridge;

import java.util.TimerTask;

public final class WholeModeNewTimerTask extends TimerTask {
    /**
     * The activity is used only for runOnUiThread; the posted task gets just the bridge.
     */
    public final ActivityWholeModeNew activity;
    public final SwipeMenuBridge callback;

    @Override
    public final void run() {
        activity.runOnUiThread(new UiTask(22, callback));
    }

    public WholeModeNewTimerTask(ActivityWholeModeNew activityWholeModeNew, SwipeMenuBridge actionMenu) {
        this.activity = activityWholeModeNew;
        this.callback = actionMenu;
    }
}
