/*
 * Sets up the intelligent-replenishment details screen: after the base onCreate it inflates its
 * layout, then colours the status bar with the head colour and turns on dark status-bar mode.
 */
package cn.nornefen.yunsung.activity.base;

import android.os.Bundle;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase;

import java.util.LinkedHashMap;

/**
 * 智能补货 - 查看详情
 */
public final class ActivityIntelligentReplenishmentDetails extends ActivityBase {

    public ActivityIntelligentReplenishmentDetails() {
        super();
        new LinkedHashMap<>();
    }

    /**
     * 页面初始化
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate before any view setup, so this call stays first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligentreplenishment);
        setStatusBarColor(this, R.color.colorHead);
        setDarkStatusBar(this, true);
    }
}
