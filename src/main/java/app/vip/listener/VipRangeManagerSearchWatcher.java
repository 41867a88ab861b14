/*
 * Search box watcher for the VIP range manager. Each text change posts a ViewActionRunnable (code
 * 8, carrying the new text) to the UI thread, then reloads from the first page.
 */
package app.vip.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.callback.ViewActionRunnable;

import cn.nornefen.yunsung.activity.vip.ActivityVipRangeManager;

public final class VipRangeManagerSearchWatcher implements TextWatcher {
    public final ActivityVipRangeManager manager;

    public VipRangeManagerSearchWatcher(ActivityVipRangeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        manager.runOnUiThread(new ViewActionRunnable(8, manager, charSequence));
        // Each keystroke reloads, so a query that changes from "ab" to "abc" never keeps paging
        // the "ab" results.
        manager.reloadFirstPage(false);
    }

    @Override
    public final void afterTextChanged(Editable editable) { }
}
