/*
 * Listens to a dialog for the bill manager. Confirming starts printing with the shared AppPrefs
 * request code and the manager's Bluetooth device; cancelling does nothing.
 */
package app.wholesale;

import app.util.AppPrefs;
import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager;

public final class WholeBillBluetoothCallback implements TipDialogs.TipDialogListener {

    public final ActivityWholeBillManager billManager;

    public WholeBillBluetoothCallback(ActivityWholeBillManager billManager) {
        this.billManager = billManager;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void onConfirm() {
        // The device is read when confirm runs, not when this callback is built.
        this.billManager.startPrint(AppPrefs.requestCode, this.billManager.getBluetoothDevice());
    }
}
