/*
 * Dialog callbacks that drive the VIP charge screen's handler. Confirm queues message 10 after 200
 * ms, and cancel queues message 2 at once.
 */
package app.vip.listener;

import app.util.TipDialogs;

import cn.nornefen.yunsung.activity.vip.AtyVipCharge;

public final class VipChargeRetryCallback implements TipDialogs.TipDialogListener {
    public final AtyVipCharge vipCharge;

    public VipChargeRetryCallback(AtyVipCharge vipCharge) {
        this.vipCharge = vipCharge;
    }

    @Override
    public final void onConfirm() {
        vipCharge.getOkHandler().sendEmptyMessageDelayed(10, 200);
    }

    @Override
    public final void cancel() {
        vipCharge.getOkHandler().sendEmptyMessage(2);
    }
}
