package app.core.shared.common;

import app.util.TipDialogs;

/** Answer of a confirm dialog (TipDialogs.showConfirmCancel): onConfirm for OK, cancel for the other button. */
public interface ConfirmCallback extends TipDialogs.TipDialogListener {
}
