/*
 * Handles a second set of clicks on the same transfer management activity, again choosing the
 * action by the constructor's actionId and ignoring the clicked view. Branches launch store and
 * group pickers or the add-transfer screen for results, choose preset date ranges, toggle the
 * header panel, reload the list or cancel the date dialog. All the state they touch lives on the
 * activity.
 */
package app.listener

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager

/**
 * 调拨管理页面的另一组点击处理器，按 actionId 分派动作
 */
class TransferNavClickListener(val thiz: ActivityTransferManager, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            // Only inStore is passed here, with no udata, under request code 88. This differs from
            // branch 8, which passes both stores.
            0 -> { // 选择仓库
                val it = Intent(thiz.getContext(), ActivitySelectStore::class.java)
                it.putExtra("addAll", true)
                it.putExtra("data", thiz.inStore)
                thiz.startActivityForResult(it, 88)
                thiz.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> {
                thiz.selectDateRange(0)
            }
            2 -> {
                thiz.selectDateRange(2)
            }
            3 -> {
                thiz.selectDateRange(4)
            }
            4 -> { // 头部面板切换
                thiz.toggleHeadPanel()
            }
            5 -> { // 新增调拨，头部面板展开时将其收起
                thiz.startActivityForResult(Intent(thiz.getContext(), ActivityTransferAdd::class.java), 3344)
                // The header panel's tag holds its expanded flag. The cast requires the tag to
                // already be a Boolean, otherwise it throws.
                if (thiz.findViewById<RelativeLayout>(id.im_h_view).tag as Boolean) {
                    thiz.toggleHeadPanel()
                }
            }
            6 -> { // 重新加载列表
                // Resets counter before reloading, unlike TransferClickHandler branch 4.
                thiz.counter = 0
                thiz.loadInStoreList(false, false)
            }
            7 -> { // 选择分组
                val it = Intent(thiz.getContext(), ActivitySelectGroup::class.java)
                it.putExtra("addAll", true)
                it.putExtra("data", thiz.goodsGroup)
                thiz.startActivityForResult(it, 222)
                thiz.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            8 -> { // 选择仓库
                val it = Intent(thiz.getContext(), ActivitySelectStore::class.java)
                it.putExtra("addAll", true)
                it.putExtra("data", thiz.inStore)
                // Mirrors TransferClickHandler branch 7 with data and udata swapped, under request
                // code 435 instead of 434.
                it.putExtra("udata", thiz.outStore)
                thiz.startActivityForResult(it, 435)
                thiz.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            9 -> { // 关闭日期弹窗，保留当前日期
                // Cancels by copying the committed dates back over the pending texts, so the
                // choice made in the dialog is discarded. The list is not reloaded.
                thiz.startDateText = thiz.startDate
                thiz.endDateText = thiz.endDate
                thiz.dateDialog!!.dismiss()
            }
            else -> { // 自定义日期
                // Passes 0, where TransferClickHandler's default branch passes 1.
                thiz.showDatePicker(0)
            }
        }
    }
}
