/*
 * Watches a text field of AtyInventoryManager and reloads its inventories on every change; the
 * before- and after-change callbacks do nothing.
 */
package app.inventory.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager;

public final class ManagerTextWatcher implements TextWatcher {
    public final AtyInventoryManager manager;

    public ManagerTextWatcher(AtyInventoryManager manager) {
        this.manager = manager;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setCounter(0) has to come before loadInventories so that the reload runs with the reset
        // counter.
        manager.setCounter(0);
        manager.loadInventories(false, false, false);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
