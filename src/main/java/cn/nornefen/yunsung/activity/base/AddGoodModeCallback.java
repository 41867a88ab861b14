/*
 * Reacts to soft-keyboard changes on the goods-mode entry screen. Showing the keyboard posts
 * UiTask(2) to the UI thread at once. Hiding it runs an AddGoodModeTimerTask once, 400 ms later,
 * on a Timer thread.
 */
package cn.nornefen.yunsung.activity.base;

import app.runners.UiTask;
import cn.nornefen.yunsung.activity.ActivityBase3;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品信息录入(新) - 软键盘状态回调
 */
public final class AddGoodModeCallback implements ActivityBase3.SoftKeyBoardListener {
    
    public final ActivityAddGoodModeNew activity;
    
    public AddGoodModeCallback(ActivityAddGoodModeNew activity) {
        this.activity = activity;
    }
    
    /*
     * 延迟400毫秒后执行任务
     */
    @Override
    public final void onKeyboardHide() {
        // Each hide creates its own Timer. The finally block stops that Timer's thread after the
        // single run, even if the task throws.
        final Timer timer = new Timer();
        final TimerTask task = new AddGoodModeTimerTask(activity);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 400L);
    }
    
    @Override
    public final void onKeyboardShow() {
        activity.runOnUiThread(new UiTask(2, activity));
    }
}
