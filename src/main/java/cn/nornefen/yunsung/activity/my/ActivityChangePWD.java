/*
 * Password-change form with old, new and repeat fields. One shared text watcher on all three
 * fields re-runs updateSureButton on each edit, so the confirm button is enabled only while every
 * field has text. Clicks on the back icon and the confirm button go to dispatcher objects created
 * with codes 24 and 25. Views come from findCachedView, which caches findViewById results by id.
 */
package cn.nornefen.yunsung.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;

import java.util.LinkedHashMap;

import unnamed.ClickListener;
import unnamed.OnClickDispatcher;

public final class ActivityChangePWD extends ActivityBase {

    public static final int DEFAULT_STATE = 0;
    public final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence c, int i, int i1, int i2) {
            updateSureButton();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

        @Override
        public void afterTextChanged(Editable arg0) {}
    };
    /**
     * Checks only that each field is non-empty and does not compare the new password with the
     * repeat. For example, old "a", new "b" and an empty repeat leave the button disabled.
     */
    public final void updateSureButton() {
        boolean hasOld = AdapterUtils.getTextLength((EditText) findCachedView(R.id.pwd_old), "pwd_old.text") > 0;
        boolean hasNew = AdapterUtils.getTextLength((EditText) findCachedView(R.id.pwd_new), "pwd_new.text") > 0;
        boolean hasRepeat = AdapterUtils.getTextLength((EditText) findCachedView(R.id.pwd_repeat), "pwd_repeat.text") > 0;
        TextView sureButton = (TextView) findCachedView(R.id.item_bottom_sure);
        sureButton.setEnabled(hasOld && hasNew && hasRepeat);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setStatusBarColor(this,R.color.colorHead);
        setDarkStatusBar(this,true);

        AppCompatImageView backIV = (AppCompatImageView) findCachedView(R.id.pwd_back);
        backIV.setOnClickListener(new OnClickDispatcher(24, this));
        ((EditText) findCachedView(R.id.pwd_old)).addTextChangedListener(inputWatcher);
        ((EditText) findCachedView(R.id.pwd_new)).addTextChangedListener(inputWatcher);
        ((EditText) findCachedView(R.id.pwd_repeat)).addTextChangedListener(inputWatcher);
        TextView sureTV = (TextView) findCachedView(R.id.item_bottom_sure);
        sureTV.setOnClickListener(new ClickListener(25, this));
        // Disables the button on the fresh, empty form, since the watcher only fires on later
        // edits.
        updateSureButton();
    }

    public final LinkedHashMap viewCache = new LinkedHashMap();

    public final View findCachedView(int paramInt) {
        // Null lookups are not stored, so ids absent from the layout are looked up again on every
        // call.
        View view = (View) viewCache.get(paramInt);
        if (view == null) {
            view = findViewById(paramInt);
            if (view != null)
                viewCache.put(paramInt, view);
        }
        return view;
    }
}
