/*
 * Runs on a background Timer thread and only posts ActivityUiTask(2) to the activity's UI thread,
 * so the UI work never runs on the timer thread.
 */
package cn.nornefen.yunsung.activity.base;

import app.callback.ActivityUiTask;

import java.util.TimerTask;

/**
 * 商品信息录入(新) - 软键盘隐藏后延迟执行的任务
 */
public final class AddGoodModeTimerTask extends TimerTask {
    
    public final ActivityAddGoodModeNew activity;
    
    public AddGoodModeTimerTask(ActivityAddGoodModeNew activity) {
        super();
        this.activity = activity;
    }
    
    public static final int initialCount = 0;
    
    @Override
    public void run() {
        activity.runOnUiThread(new ActivityUiTask(2, activity));
    }
}
