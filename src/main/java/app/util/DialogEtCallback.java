/*
 * Soft-keyboard listener for an AtyDialogEt screen that handles keyboard showing and hiding the
 * same way, by posting a new EntityClickListener to that screen's UI thread.
 */
package app.util;

import cn.nornefen.yunsung.activity.ActivityBase3;
import cn.nornefen.yunsung.tools.AtyDialogEt;

public final class DialogEtCallback implements ActivityBase3.SoftKeyBoardListener {

    public final AtyDialogEt editText;

    public DialogEtCallback(AtyDialogEt editText) {
        this.editText = editText;
    }

    @Override
    public void onKeyboardShow() {
        editText.runOnUiThread(new EntityClickListener());
    }

    @Override
    public void onKeyboardHide() {
        editText.runOnUiThread(new EntityClickListener());
    }
}
