/*
 * Returns the chosen voucher to the caller. The entity goes into an Intent under "data" with
 * result code 1, then the activity is closed through onBackPressed.
 */
package app.vip.listener;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.VoucherAdapter2;
import cn.nornefen.yunsung.activity.vip.AtySelectVoucher;
import cn.nornefen.yunsung.entity.VoucherEntity;

public final class SelectVoucherCallback2 implements VoucherAdapter2.OnVoucherSelectListener {
    public final AtySelectVoucher voucher;

    public SelectVoucherCallback2(AtySelectVoucher voucher) {
        this.voucher = voucher;
    }

    @Override
    public final void onVoucherSelected(VoucherEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("data", entity);
        // The result is set before onBackPressed, because Android delivers it when the activity
        // finishes.
        voucher.setResult(1, intent);
        voucher.onBackPressed();
    }
}
