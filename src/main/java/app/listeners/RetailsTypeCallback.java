/*
 * Has the same shape as RetailsCallback, but confirming passes 3 instead of 2 to applyRetailType;
 * cancel does nothing.
 */
package app.listeners;

import app.util.TipDialogs.TipDialogListener;
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails;

public final class RetailsTypeCallback implements TipDialogListener {
    public final FragmentRetails retails;
    /**
     * Both indexes are copied at construction and never change, so confirm always uses the values
     * given then.
     */
    public final int index;
    public final int subIndex;

    @Override
    public final void cancel() {
    }

    @Override
    public final void onConfirm() {
        retails.applyRetailType(index, subIndex, 3, true);
    }

    public RetailsTypeCallback(FragmentRetails fragmentYcRetails, int i10, int i11) {
        this.retails = fragmentYcRetails;
        this.index = i10;
        this.subIndex = i11;
    }
}
