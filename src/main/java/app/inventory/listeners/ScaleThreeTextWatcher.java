/*
 * Forwards each text change in a field of AtyInventoryScaleThree to the UI thread as a
 * ViewActionRunnable carrying action 6 and the changed text.
 */
package app.inventory.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.callback.ViewActionRunnable;
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree;

public final class ScaleThreeTextWatcher implements TextWatcher {
    public final AtyInventoryScaleThree activity;

    public ScaleThreeTextWatcher(AtyInventoryScaleThree activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // runOnUiThread runs the action at once when already on the UI thread and queues it
        // otherwise.
        activity.runOnUiThread(new ViewActionRunnable(6, activity, s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
