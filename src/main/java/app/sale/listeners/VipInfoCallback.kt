/*
 * Applies a member lookup to the current sale. onSuccess parses "data" with gson into a VipEntity
 * and builds its award rules from the JSON array in awardrule. It then stores the member on the
 * sale adapter and walks every item of every goods entry to choose the promotion that item now
 * uses. Only after that does it redraw the list and refresh the summary. A reply without "success"
 * goes to handleLoginError, a network error shows a toast, and onFinished closes the loading
 * dialog.
 */
package app.sale.listeners

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.RulerEntity
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import unnamed.CommonUtils
import app.request.GoodsUtils
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

/**
 * 会员信息获取回调
 *
 * 处理会员信息获取请求，包括：
 * 1. 获取会员信息
 * 2. 处理积分规则
 * 3. 重新计算商品优惠
 *
 * @param activity 销售Activity
 */
class VipInfoCallback(
    private val activity: ActivitySaleGoods
) : Callback.CommonCallback<String> {

    override fun onFinished() {
        activity.loadingDialog!!.dismiss()
    }

    override fun onSuccess(result: String?) {
        val root = JSONObject(result)
        if (root.getBoolean("success")) {
            val vip = AppState.gson.fromJson(root.getString("data"), VipEntity::class.java) as VipEntity
            val errPointRule = vip.awardrule
            // awardrule must hold a JSON array string; each element becomes a RulerEntity tagged
            // with its index, and an empty array leaves awardList empty.
            val errPointRuleObj = JSONArray(errPointRule)
            val awardList = ArrayList<RulerEntity>()
            if (errPointRuleObj.length() > 0) {
                for (i in 0 until errPointRuleObj.length()) {
                    awardList.add(RulerEntity(i, errPointRuleObj.getJSONObject(i)))
                }
            }
            vip.awardList = awardList
            // The card check flag is cleared and the member attached before any item is
            // recalculated, because the discount below reads vip from the adapter.
            activity.saleAdapter!!.cardChecked = false
            activity.saleAdapter!!.vip = vip
            for (ss in activity.goodsList) {
                val itorArray = CommonUtils.getItemIterator(ss)
                while (itorArray.hasNext()) {
                    val group = itorArray.next()
                    var prom: PromEntity?
                    if (group.currentProm == null || group.prom == null || GoodsUtils.getPromCount(group) == 0 || (group.currentProm != null && AdapterUtils.getPromId(group) == -6)) {
                        prom = PromEntity(-1, "会员折扣", -1, activity.saleAdapter!!.vip!!.discount, "1")
                    } else if (GoodsUtils.getPromCount(group) > 0) {
                        if (group.prom != null && GoodsUtils.getPromCount(group) > 0) {
                            prom = GoodsUtils.getPromAt(group, 0)

                        } else {
                            prom = PromEntity(-6, "无折扣", -6, "1", "1")
                        }
                    } else {
                        continue
                    }
                    group.currentProm = prom
                }
            }
            // Rows and totals are redrawn once, after every item's promotion has been set.
            activity.saleAdapter!!.notifyDataSetChanged()
            activity.refreshSummary()
        } else {
            activity.handleLoginError(root.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        AppState.gson
        ToastUtils.showToast(activity.getContextSafe(), 2, activity.getContextSafe().getString(R.string.netWrong))
    }
}
