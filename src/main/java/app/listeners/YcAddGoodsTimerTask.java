/*
 * Runs on the Timer thread and posts a UiTask, built with 24 and the ActivityYcAddGoods, to that
 * activity's UI thread.
 */
package app.listeners;

import app.runners.UiTask;
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods;

import java.util.TimerTask;

public final class YcAddGoodsTimerTask extends TimerTask {
    public final ActivityYcAddGoods goods;

    @Override
    public final void run() {
        goods.runOnUiThread(new UiTask(24, goods));
    }

    public YcAddGoodsTimerTask(ActivityYcAddGoods activityYcAddGoods) {
        this.goods = activityYcAddGoods;
    }
}
