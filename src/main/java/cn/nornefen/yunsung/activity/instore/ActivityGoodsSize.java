/*
 * Shows the goods size layout under a status bar tinted with the header colour, with dark
 * status-bar styling turned on.
 */
package cn.nornefen.yunsung.activity.instore;

import android.os.Bundle;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase;

public final class ActivityGoodsSize extends ActivityBase {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_size);
        setStatusBarColor(this, R.color.colorHead);
        setDarkStatusBar(this, true);
    }

}
