/*
 * Timer task that, each time it fires, builds a UiTask with code 3 for the color edit screen and
 * posts it to that activity's UI thread.
 */
package cn.nornefen.yunsung.activity.base;

import app.runners.UiTask;

import java.util.TimerTask;

/**
 * ActivityColorEdit 中 Timer 使用的 TimerTask
 */
public final class ColorEditTimerTask extends TimerTask {

    @Override
    public void run() {
        // A TimerTask runs on the Timer's own background thread, so the work is handed to
        // runOnUiThread instead of being done here.
        UiTask uiTask = new UiTask(3, activity);
        activity.runOnUiThread(uiTask);
    }

    public final ActivityColorEdit activity;

    public ColorEditTimerTask(ActivityColorEdit activity) {
        this.activity = activity;
    }
}
