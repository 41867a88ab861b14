/*
 * Stops the money field of the charge-rule form from beginning with a decimal point, then has the
 * form recompute its amounts after each change.
 */
package app.vip.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.text.StringsKt;

import cn.nornefen.yunsung.R;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.vip.AtyChargeRulerAdd;

public final class ChargeRulerMoneyWatcher implements TextWatcher {
    public final AtyChargeRulerAdd rulerAdd;

    public ChargeRulerMoneyWatcher(AtyChargeRulerAdd rulerAdd) {
        this.rulerAdd = rulerAdd;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A bare "." is turned into "0."
        if (StringsKt.startsWith(String.valueOf(charSequence), ".", false)) {
            ((EditText) rulerAdd.findCachedView(R.id.cra_money)).setText("0.");
            // Setting the text here re-enters this watcher with "0.". That no longer starts with
            // ".", so only one nested call happens. Note that ".8" is replaced whole by "0.".
            EditText cra_money = (EditText) rulerAdd.findCachedView(R.id.cra_money);
            AdapterUtils.copyCursorPosition((EditText) rulerAdd.findCachedView(R.id.cra_money), cra_money);
        }
        // Reached on each edit. For a replaced leading ".", onAmountChanged runs twice, once from
        // the nested call and once from this one.
        rulerAdd.onAmountChanged();
    }

    @Override
    public final void afterTextChanged(Editable editable) { }
}
