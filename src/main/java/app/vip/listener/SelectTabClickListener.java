/*
 * Click listener for one tab, with the tab index fixed when it is built and kept in a public final
 * field for onClick's switch.
 */
package app.vip.listener;

import android.view.View;

public final class SelectTabClickListener implements View.OnClickListener {
    public final int tabIndex;

    public SelectTabClickListener(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View view) {
        // The click is consumed without further action for every index
        switch (tabIndex) {
            case 0:
                break;

            case 1:
                break;

            default:
                break;
        }
    }
}
