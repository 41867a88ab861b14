/*
 * When the keyboard shows, posts an ActivityUiTask with 28 straight to the UI thread. When it
 * hides, waits 400 ms on a daemon Timer used once, then runs YcAddGoodsTimerTask.
 */
package app.listeners;

import app.callback.ActivityUiTask;
import cn.nornefen.yunsung.activity.ActivityBase3.SoftKeyboardListener;
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods;

import java.util.Timer;
import java.util.TimerTask;

public final class YcAddGoodsListener implements SoftKeyboardListener {

    public final ActivityYcAddGoods goods;

    @Override
    public final void onKeyboardHidden() {
        // A new Timer is made for each hide, so two quick hides each fire their own task.
        final Timer timer = new Timer(true);
        final TimerTask task = new YcAddGoodsTimerTask(goods);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Cancelling in finally ends the Timer's thread after its single run, even if
                    // the task throws.
                    timer.cancel();
                }
            }
        }, 400L);
    }

    @Override
    public final void onKeyboardShown() {
        goods.runOnUiThread(new ActivityUiTask(28, goods));
    }

    public YcAddGoodsListener(ActivityYcAddGoods activityYcAddGoods) {
        this.goods = activityYcAddGoods;
    }
}
