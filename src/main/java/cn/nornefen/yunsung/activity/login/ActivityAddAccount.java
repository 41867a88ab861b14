/*
 * Screen for adding an account by entering an account name and a password. onCreate builds the
 * layout and can prefill the account field from the "data" intent extra. It wires the back icon
 * and the confirm button, and attaches one shared text watcher to both fields, so every edit
 * re-runs updateSureButton. Views are fetched through findCachedView, which stores findViewById
 * results in viewCache by id. An AddAccountTask is scheduled on a new Timer to run 400 ms after
 * creation.
 */
package cn.nornefen.yunsung.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AddAccountClick;
import app.account.AddAccountTask;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase3;
import cn.nornefen.yunsung.activity.adapter.AdapterUtils;
import cn.nornefen.yunsung.activity.adapter.UserAdapter;

import java.util.LinkedHashMap;
import java.util.Timer;

import app.widget.CustomPopupWindow;

import unnamed.OnClickDispatcher;

public final class ActivityAddAccount extends ActivityBase3 {

    public static final int DEFAULT_STATE = 0;
    public CustomPopupWindow dialog;
    public RecyclerView recyclerView;
    public UserAdapter adapter;
    public AppCompatImageView imageView;
    /**
     * Shared by both input fields, and only onTextChanged acts, so the button state is recomputed
     * on each change in either field.
     */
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
     * Enables the confirm button only when both fields hold text. For example, account "a" with an
     * empty password makes pwdEmpty true, so the button stays disabled.
     */
    public final void updateSureButton() {
        boolean accountEmpty = AdapterUtils.getTextLength((EditText) findCachedView(R.id.addAccount_account), "addAccount_account.text") == 0;
        boolean pwdEmpty = AdapterUtils.getTextLength((EditText) findCachedView(R.id.addAccount_pwd), "addAccount_pwd.text") == 0;
        TextView sureButton = (TextView) findCachedView(R.id.item_bottom_sure);
        sureButton.setEnabled(!(accountEmpty || pwdEmpty));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        setStatusBarDarkIcon(this,true);
        setStatusBarColor(this, R.color.colorWhite);
        String str = getIntent().getStringExtra("data");
        // The field is prefilled only when the caller passed the extra, and the cursor is moved to
        // the end of the inserted text. This runs before the watcher is attached, so it does not
        // trigger updateSureButton.
        if (str != null) {
            ((EditText) findCachedView(R.id.addAccount_account)).setText(str);
            ((EditText) findCachedView(R.id.addAccount_account)).setSelection(str.length());
        }
        AppCompatImageView backIV = (AppCompatImageView) findCachedView(R.id.addAccount_back);
        backIV.setOnClickListener(new AddAccountClick(this, 0));
        backIV.setImageResource(R.mipmap.closecircle);
        ((EditText) findCachedView(R.id.addAccount_account)).addTextChangedListener(inputWatcher);
        ((EditText) findCachedView(R.id.addAccount_pwd)).addTextChangedListener(inputWatcher);
        TextView sureTV = (TextView) findCachedView(R.id.item_bottom_sure);
        sureTV.setOnClickListener(new OnClickDispatcher(22, this));
        // Sets the initial button state, including for a prefilled account, because the watcher
        // only reacts to edits made after it was attached.
        updateSureButton();

        AddAccountTask addAccountTask = new AddAccountTask(this);
        // The task runs on the Timer's own background thread, not the UI thread.
        new Timer().schedule(addAccountTask, 400L);
    }

    @Override
    public final void onBackPressed() {
        // overridePendingTransition is called right after finish so the custom exit animations
        // replace the default transition for this close.
        finish();
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out);
    }

    public final LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final View findCachedView(int paramInt) {
        // Keys are autoboxed ids. A null lookup is not stored, so ids missing from the layout go
        // back to findViewById on every call.
        View view = (View) viewCache.get(paramInt);
        if (view == null) {
            view = findViewById(paramInt);
            if (view != null)
                viewCache.put(paramInt, view);
        }
        return view;
    }
}
