/*
 * When a store is picked, opens ActivityYBillImport with the chosen StoreEntity under the "data"
 * extra, then finishes ActivityYBSelectStore so that going back skips the selection screen.
 */
package app.listeners;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.StoreSelectAdapter.OnStoreSelectListener;
import cn.nornefen.yunsung.activity.yuncang.ActivityYBSelectStore;
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport;
import cn.nornefen.yunsung.entity.StoreEntity;

public final class YBSelectStoreListener implements OnStoreSelectListener {
    public final ActivityYBSelectStore store;

    @Override // cn.nornefen.yunsung.activity.adapter.StoreSelectAdapter.OnStoreSelectListener
    public final void onStoreSelected(StoreEntity storeEntity) {
        Intent intent = new Intent(this.store.getContext(), ActivityYBillImport.class);
        // putExtra only accepts StoreEntity if it is Serializable or Parcelable, and the import
        // screen has to read it back under the same "data" key.
        intent.putExtra("data", storeEntity);
        this.store.startActivity(intent);
        // finish comes after startActivity, so the new screen is already requested when this one
        // closes.
        this.store.finish();
    }

    public YBSelectStoreListener(ActivityYBSelectStore activityYBSelectStore) {
        this.store = activityYBSelectStore;
    }
}
