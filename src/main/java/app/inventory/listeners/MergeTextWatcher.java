/*
 * Reloads AtyInventoryMerge's list on each text change in the watched field; onTextChanged is the
 * only callback that does any work.
 */
package app.inventory.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge;

public final class MergeTextWatcher implements TextWatcher {
    public final AtyInventoryMerge merge;

    public MergeTextWatcher(AtyInventoryMerge merge) {
        this.merge = merge;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter is set to 0 first, so the loadList call that follows runs with the reset
        // value.
        merge.setCounter(0);
        merge.loadList(false, false, false);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
