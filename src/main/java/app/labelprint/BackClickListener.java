package app.labelprint;

import android.app.Activity;
import android.view.View;

/** Back arrow of a print screen: same as the back key. */
public final class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
