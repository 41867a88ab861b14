/*
 * Keeps the gift-money field of the charge-rule form from starting with a decimal point, and tells
 * the form to recompute amounts after every edit.
 */
package app.vip.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.text.StringsKt;

import cn.nornefen.yunsung.R;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.vip.AtyChargeRulerAdd;

public final class ChargeRulerGiftMoneyWatcher implements TextWatcher {
    public final AtyChargeRulerAdd rulerAdd;

    public ChargeRulerGiftMoneyWatcher(AtyChargeRulerAdd rulerAdd) {
        this.rulerAdd = rulerAdd;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A bare "." is turned into "0."
        if (StringsKt.startsWith(String.valueOf(charSequence), ".", false)) {
            ((EditText) rulerAdd.findCachedView(R.id.cra_giftMoney)).setText("0.");
            // setText inside onTextChanged fires this watcher again. The nested call sees "0.",
            // which does not start with ".", so the nesting stops after one level. Any text
            // starting with "." is replaced, e.g. ".5" becomes "0.".
            EditText cra_giftMoney = (EditText) rulerAdd.findCachedView(R.id.cra_giftMoney);
            AdapterUtils.copyCursorPosition((EditText) rulerAdd.findCachedView(R.id.cra_giftMoney), cra_giftMoney);
        }
        // Runs on every edit. When a leading "." is replaced, it runs twice: once in the nested
        // call for "0." and once here in the outer call.
        rulerAdd.onAmountChanged();
    }

    @Override
    public final void afterTextChanged(Editable editable) { }
}
