/*
 * Text watcher that, on every change to its field, asks the charge-rule form to recompute the gift
 * money. The before and after callbacks do nothing.
 */
package app.vip.listener;

import android.text.Editable;
import android.text.TextWatcher;

import cn.nornefen.yunsung.activity.vip.AtyChargeRulerAdd;

public final class ChargeRulerWatcher implements TextWatcher {
    public final AtyChargeRulerAdd rulerAdd;

    public ChargeRulerWatcher(AtyChargeRulerAdd rulerAdd) {
        this.rulerAdd = rulerAdd;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        rulerAdd.updateGiftMoney();
    }

    @Override
    public final void afterTextChanged(Editable editable) { }
}
