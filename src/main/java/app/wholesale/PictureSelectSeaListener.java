/*
 * Handles picks on a spinner in the picture-select screen. It colors the picked item's text blue
 * and stores the picked position as an Integer tag on the ps_h_sea spinner, where other code can
 * read it back.
 */
package app.wholesale;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect;
import graphics.ColorUtil;

public final class PictureSelectSeaListener implements AdapterView.OnItemSelectedListener {

    public final ActivityWholePictureSelect pictureSelect;

    public PictureSelectSeaListener(ActivityWholePictureSelect pictureSelect) {
        this.pictureSelect = pictureSelect;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The item view may be null, and then only the tag is stored.
        if (view != null) {
            // The cast assumes the adapter's item views are TextViews; any other view type throws
            // ClassCastException.
            TextView textView = (TextView) view;
            Context context = this.pictureSelect.getContext();
            textView.setTextColor(ColorUtil.getColor(R.color.selector_blue_light, context));
        }
        ((AppCompatSpinner) this.pictureSelect.findCachedView(cn.nornefen.yunsung.R.id.ps_h_sea)).setTag(Integer.valueOf(i));
    }

    /**
     * When the selection is cleared, the last stored tag is left as it was.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
