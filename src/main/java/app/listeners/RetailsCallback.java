/*
 * A dialog listener that holds a FragmentRetails and two indexes. Confirming calls applyRetailType
 * with those indexes, 2 and true; cancel does nothing.
 */
package app.listeners;

import app.util.TipDialogs.TipDialogListener;
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails;

public final class RetailsCallback implements TipDialogListener {
    public final FragmentRetails retails;
    /**
     * Both indexes are set at construction and passed through unchanged.
     */
    public final int index;
    public final int subIndex;

    @Override
    public final void cancel() {
    }

    @Override
    public final void onConfirm() {
        retails.applyRetailType(index, subIndex, 2, true);
    }

    public RetailsCallback(FragmentRetails fragmentYcRetails, int i10, int i11) {
        this.retails = fragmentYcRetails;
        this.index = i10;
        this.subIndex = i11;
    }
}
