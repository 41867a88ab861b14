/*
 * Opens the brand edit screen when a brand's edit action fires in the manager list, passing that
 * brand along and starting the screen for a result.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.BrandAdapter2;
import cn.nornefen.yunsung.entity.Brand;

/**
 * ActivityBrandManager 中 BrandAdapter2 的 OnBrandClickListener 实现
 */
public final class BrandManagerListener2 implements BrandAdapter2.OnBrandClickListener {

    @Override
    public void onBrandEdit(Brand brand) {
        Intent intent = new Intent(
                ((ActivityBrandManager) this.activity).getContext(),
                ActivityBrandEdit.class);
        // Brand goes under the "data" key, which compiles only because Brand is Parcelable or
        // Serializable; request code 112 on the next line is the value the manager must match when
        // the edit screen returns.
        intent.putExtra("data", brand);
        ((ActivityBrandManager) this.activity).startActivityForResult(intent, 112);
    }

    public final ActivityBrandManager activity;

    public BrandManagerListener2(ActivityBrandManager activity) {
        this.activity = activity;
    }
}
