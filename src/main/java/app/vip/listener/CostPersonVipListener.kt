/*
 * Handles taps on the member list of the consumer-count screen. A row tap opens that member's
 * details. The call button asks for confirmation, then checks the CALL_PHONE permission before
 * dialing.
 */
package app.vip.listener

import app.adapter.VipAdapter
import android.Manifest
import android.content.Intent
import cn.nornefen.yunsung.activity.vip.ActivityCostPerson
import cn.nornefen.yunsung.activity.vip.ActivityVipDetails
import pub.devrel.easypermissions.EasyPermissions
import app.util.AppState
import app.util.TipDialogs

/**
 * 消费人数 列表点击回调
 */
class CostPersonVipListener(private val activity: ActivityCostPerson) : VipAdapter.VipClickListener {
    override fun onItemClick(index: Int) {
        val vipEntity = activity.adapter!!.items[index]
        // cardid is overwritten with vip before the entity is passed as the "data" extra, so the
        // details screen receives the value in that field.
        vipEntity.cardid = vipEntity.vip

        AppState.gson
        val intent = Intent(activity.context, ActivityVipDetails::class.java)
        intent.putExtra("data", vipEntity)
        activity.startActivity(intent)
    }

    override fun onCallClick(index: Int) {
        // The number is kept on the activity rather than in the callback, because the dial happens
        // later through person.callPhone(), which takes no argument.
        activity.phoneNumber = activity.adapter!!.items[index].account
        TipDialogs.showCustomConfirm(
            activity.context,
            "是否拨打电话 " + activity.phoneNumber + " ？", "取消",
            CallPermissionCallback(activity)
        )
    }

    /**
     * 电话权限申请任务定义
     */
    private class CallPermissionCallback(val person: ActivityCostPerson) : TipDialogs.TipDialogListener {
        override fun onConfirm() {
            val permissions = arrayOf(Manifest.permission.CALL_PHONE)
            if (EasyPermissions.hasPermissions(person, *permissions)) {
                person.callPhone()
            } else {
                EasyPermissions.requestPermissions(person, "拨打电话权限", 101, *permissions)
            }
        }

        override fun cancel() {}
    }
}
