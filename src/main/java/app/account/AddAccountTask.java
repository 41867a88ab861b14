/*
 * Timer task that, when its timer fires on the timer's background thread, hands ActivityUiTask
 * code 12 to the add-account screen's UI thread.
 */
package app.account;

import app.callback.ActivityUiTask;

import cn.nornefen.yunsung.activity.login.ActivityAddAccount;

import java.util.TimerTask;

public final class AddAccountTask extends TimerTask {

    public final ActivityAddAccount account;

    public AddAccountTask(ActivityAddAccount account) {
        this.account = account;
    }

    @Override
    public void run() {
        account.runOnUiThread(new ActivityUiTask(12, account));
    }
}
