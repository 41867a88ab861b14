package rb.u;

import android.content.Context;

import app.core.shared.common.ConfirmCallback;
import app.util.TipDialogs;

/** Confirm dialog helper used by the inventory scanner. */
public final class t {
    private t() {
    }

    /** Shows msg with confirm and cancel buttons; the answer goes to callback. */
    public static void b(Context context, String msg, ConfirmCallback callback) {
        TipDialogs.showConfirmCancel(context, msg, callback);
    }
}
