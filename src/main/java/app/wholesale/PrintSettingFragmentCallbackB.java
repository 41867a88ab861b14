/*
 * Listens to a tip dialog for the wholesale fragment. Confirming opens the print-settings activity
 * for a result under request code 512; cancelling leaves everything as it is.
 */
package app.wholesale;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.util.TipDialogs;
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting;

public final class PrintSettingFragmentCallbackB implements TipDialogs.TipDialogListener {

    public final WholesaleFragment fragment;

    public PrintSettingFragmentCallbackB(WholesaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void onConfirm() {
        // The fragment starts the activity itself, so the result comes back to the fragment's
        // onActivityResult under code 512.
        Fragment w = this.fragment;
        w.startActivityForResult(new Intent(w.getContext(), ActivityPrintSetting.class), 512);
    }
}
