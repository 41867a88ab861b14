/*
 * Timer task that moves work from the timer thread onto the AtyDialogEt screen's UI thread by
 * posting ActivityUiTask code 29 there.
 */
package app.util;

import app.callback.ActivityUiTask;

import cn.nornefen.yunsung.tools.AtyDialogEt;

import java.util.TimerTask;

public final class DialogEtDelayTask extends TimerTask {

    public final AtyDialogEt editText;

    public DialogEtDelayTask(AtyDialogEt editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.runOnUiThread(new ActivityUiTask(29, editText));
    }
}
