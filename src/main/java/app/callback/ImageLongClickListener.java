/*
 * Marks every long press on its view as handled and does nothing else.
 */
package app.callback;

import android.view.View;

public final class ImageLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View arg0) {
        return true;
    }
}
