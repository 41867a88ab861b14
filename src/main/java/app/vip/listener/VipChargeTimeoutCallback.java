/*
 * Timeout dialog callbacks for the VIP charge screen. Confirming posts handler message 10 with a
 * 200 ms delay, and cancelling posts message 2 immediately.
 */
package app.vip.listener;

import app.util.TipDialogs;

import cn.nornefen.yunsung.activity.vip.AtyVipCharge;

public final class VipChargeTimeoutCallback implements TipDialogs.TipDialogListener {
    public final AtyVipCharge vipCharge;

    public VipChargeTimeoutCallback(AtyVipCharge vipCharge) {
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
