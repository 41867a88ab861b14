/*
 * Builds and shows modal tip dialogs from layouts styled with R.style.dialog, and reports the
 * user's choice through a TipDialogListener. showConfirm offers only an OK button.
 * showConfirmCancel and showCustomConfirm add a cancel button, and showCustomConfirm also takes
 * the label for it. showTip and showConfirmDialog forward to showCustomConfirm. Every dialog
 * ignores touches outside it, and the listener may be null, in which case the buttons only close
 * the dialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.nornefen.eyunshang.R;

/**
 * Description: <自定义Dialog中转>
 */

public final class TipDialogs {

    public static void showConfirm(Context mContext, String str, final TipDialogListener listener) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_button_tips, null);
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        // Returning true consumes every key event, including Back, so this dialog can only be
        // closed through its OK button.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        TextView textTitle = inflate.findViewById(R.id.dialog_tv);
        Button btnOk = inflate.findViewById(R.id.dialog_sure);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        textTitle.setText(str);
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Unlike showConfirm, no key listener is set, so Back still cancels the dialog through the
     * platform's default handling, and then neither listener method is called.
     */
    public static void showConfirmCancel(Context mContext, String str, final TipDialogListener listener) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_tips, null);
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        TextView textTitle = inflate.findViewById(R.id.dialog_tv);
        Button btnOk = inflate.findViewById(R.id.dialog_sure);
        // Looked up as a plain View because only a click listener is attached; its label comes
        // from the layout.
        View btnCancel = inflate.findViewById(R.id.dialog_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here cancel() runs before dismiss(), the reverse of the OK handlers, so the
                // listener is called while the dialog is still showing.
                if (listener != null) {
                    listener.cancel();
                }
                dialog.dismiss();
            }
        });
        textTitle.setText(str);
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Uses the same layout as showConfirmCancel, but the cancel button's text is replaced by the
     * cancel argument, and the button dismisses before calling the listener; Back again cancels
     * without notifying the listener.
     */
    public static void showCustomConfirm(Context mContext, String title, String cancel, final TipDialogListener listener) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_tips, null);
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        TextView textTitle = inflate.findViewById(R.id.dialog_tv);
        Button btnOk = inflate.findViewById(R.id.dialog_sure);
        Button btnCancel = inflate.findViewById(R.id.dialog_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        textTitle.setText(title);
        btnCancel.setText(cancel);
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * Passes its arguments unchanged to showCustomConfirm, as showConfirmDialog below also does.
     */
    public static void showTip(Context mContext, String title, String cancel, TipDialogListener listener) {
        showCustomConfirm(mContext, title, cancel, listener);
    }

    public static void showConfirmDialog(Context mContext, String title, String cancel, TipDialogListener listener) {
        showCustomConfirm(mContext, title, cancel, listener);
    }

    /**
     * Callback for the buttons: onConfirm for the OK button and cancel for the cancel button;
     * showConfirm never calls cancel.
     */
    public interface TipDialogListener {
        void onConfirm();

        void cancel();
    }
}
