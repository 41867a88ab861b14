/*
 * Single-field name editor whose purpose is chosen by the "type" intent extra. A value of 0 shows
 * the nickname tip, title and hint, and any other value shows the company-name versions. A
 * NameInputWatcher observes the input. Back and confirm clicks go to dispatcher objects created
 * with codes 25 and 26.
 */
package cn.nornefen.yunsung.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.listeners2.NameInputWatcher;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase;
import cn.nornefen.yunsung.views.DinTextView;

import java.util.LinkedHashMap;

import unnamed.ClickListener;
import unnamed.OnClickDispatcher;

public final class ActivityMyNickName extends ActivityBase{

    public static final int DEFAULT_STATE = 0;
    /**
     * onCreate overwrites this from the intent, and a missing extra defaults to 0, which selects
     * the nickname form.
     */
    public int type = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        setStatusBarColor(this, R.color.colorHead);
        setDarkStatusBar(this, true);

        Intent i = getIntent();
        type = i.getIntExtra("type", 0);

        ((EditText) findCachedView(R.id.name_et)).addTextChangedListener(new NameInputWatcher(this));
        ((AppCompatImageView) findCachedView(R.id.name_back)).setOnClickListener(new OnClickDispatcher(25, this));
        ((TextView) findCachedView(R.id.item_bottom_sure)).setOnClickListener(new ClickListener(26, this));
        // Tip, title and hint switch together. For example, type 2 takes the else branch and shows
        // all three company labels.
        if (type == 0) {
            ((TextView) findCachedView(R.id.name_tip)).setText(getContextSafe().getString(R.string.nickName));
            ((DinTextView) findCachedView(R.id.name_title)).setText(getContextSafe().getString(R.string.nickName));
            ((EditText) findCachedView(R.id.name_et)).setHint(getContextSafe().getString(R.string.hint_nickName));
        } else {
            ((TextView) findCachedView(R.id.name_tip)).setText(getContextSafe().getString(R.string.companyName));
            ((DinTextView) findCachedView(R.id.name_title)).setText(getContextSafe().getString(R.string.companyName));
            ((EditText) findCachedView(R.id.name_et)).setHint(getContextSafe().getString(R.string.hint_company));
        }
    }

    public final LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * Caches views by id. Ids not found return null and are retried on the next call.
     */
    public final View findCachedView(int paramInt) {
        View view = (View) viewCache.get(paramInt);
        if (view == null) {
            view = findViewById(paramInt);
            if (view != null)
                viewCache.put(paramInt, view);
        }
        return view;
    }
}
