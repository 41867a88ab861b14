/*
 * Listens to a dialog raised for one cell of the retail list. On confirm it reopens the price
 * dialog for the stored row and column, with mode 3 and the flag set to true; cancel does nothing.
 */
package app.wholesale;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails;

public final class RetailsDialogCallbackB implements TipDialogs.TipDialogListener {

    /**
     * The row and column are kept from construction, so confirm acts on the cell that raised the
     * dialog.
     */
    public final FragmentRetails retails;
    public final int rowIndex;
    public final int colIndex;

    public RetailsDialogCallbackB(FragmentRetails retails, int rowIndex, int colIndex) {
        this.retails = retails;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void onConfirm() {
        this.retails.showPriceDialog(this.rowIndex, this.colIndex, 3, true);
    }
}
