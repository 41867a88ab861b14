/*
 * Reacts to the soft keyboard on the sale screen. When the keyboard shows and the float-button
 * preference is on, a SaleDelayTask is scheduled 400 ms later. When it hides, UiTask 19 is posted
 * to the UI thread at once.
 */
package app.wholesale;

import app.runners.UiTask;
import app.util.AppPrefs;
import cn.nornefen.yunsung.activity.FragmentAtyBase2;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale;

import java.util.Timer;

public final class SaleFragmentCallback implements FragmentAtyBase2.SoftKeyBoardListener {

    public final ActivitySale sale;

    /**
     * The timer is a daemon (true), so its thread does not keep the process alive; each callback
     * instance owns one timer.
     */
    private final Timer timer = new Timer(true);

    public SaleFragmentCallback(ActivitySale sale) {
        this.sale = sale;
    }

    @Override
    public final void onKeyBoardShow() {
        if (!AppPrefs.isFloatButtonShown(this.sale.getContext())) {
            // With the float button turned off, nothing is scheduled.
            return;
        }
        this.timer.schedule(new SaleDelayTask(this.sale), 400L);
    }

    @Override
    public final void onKeyBoardHide() {
        this.sale.runOnUiThread(new UiTask(19, this.sale));
    }
}
