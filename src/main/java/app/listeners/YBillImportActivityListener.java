/*
 * Hiding the keyboard does nothing; showing it posts an ActivityUiTask built with 27 and
 * ActivityYBillImport to the UI thread.
 */
package app.listeners;

import app.callback.ActivityUiTask;
import cn.nornefen.yunsung.activity.ActivityBase3.SoftKeyboardListener;
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport;

public final class YBillImportActivityListener implements SoftKeyboardListener {
    public final ActivityYBillImport importActivity;

    @Override
    public final void onKeyboardHidden() {
    }

    @Override
    public final void onKeyboardShown() {
        // runOnUiThread runs the task at once if called on the UI thread, and otherwise queues it.
        importActivity.runOnUiThread(new ActivityUiTask(27, importActivity));
    }

    public YBillImportActivityListener(ActivityYBillImport activityYBillImport) {
        importActivity = activityYBillImport;
    }
}
