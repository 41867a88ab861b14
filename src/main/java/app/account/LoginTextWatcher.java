/*
 * Text watcher that asks the login screen to refresh its login button on every text change; it
 * keeps no state and ignores the before and after callbacks.
 */
package app.account;

import android.text.Editable;
import android.text.TextWatcher;

import cn.nornefen.yunsung.activity.login.ActivityLogin;

public final class LoginTextWatcher implements TextWatcher {

    public final ActivityLogin login;

    public LoginTextWatcher(ActivityLogin login) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        login.updateLoginButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
