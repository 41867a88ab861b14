/*
 * Runs on a Timer thread, then posts the drag-button task with argument 1 to the sale screen's UI
 * thread, since views may only be changed there.
 */
package app.wholesale;

import cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale;

import java.util.TimerTask;

public final class SaleDelayTask extends TimerTask {

    public final ActivitySale sale;

    public SaleDelayTask(ActivitySale sale) {
        this.sale = sale;
    }

    @Override
    public final void run() {
        this.sale.runOnUiThread(new DelayedDragButtonTask(this.sale, 1));
    }
}
