/*
 * Dispatches the in-store screen's actions by number. Action 0 posts the record id to
 * instockAntiUrl, actions 1 and 2 hand off to the activity, action 3 checks the count and posts
 * the counted sizes to instockAuditUrl, and any other number focuses the price field. Network
 * replies go to CancelAuditCallback or InStoreSaveCallback, which close the loading dialog that is
 * shown here.
 */
package app.instore.handlers

import app.request.GoodsUtils
import app.util.AppConfig
import app.util.focusInput
import app.util.showResultToast
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.getCnumInt
import cn.nornefen.yunsung.activity.adapter.getItemIterator
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.addTokenParameter

class InStoreActionRunnable(private val activity: ActivityInStoreAdd, private val action: Int) :
  Runnable {

  override fun run() {
    when (action) {
      0 -> {
        activity.showLoadingDialog()
        // Action 0 sends only the id, company and token, with no items or remark.
        val params = RequestParams(AppConfig.instockAntiUrl)
        params.addBodyParameter("id", activity.inStore!!.id.toString())
        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "com")
        params.addBodyParameter("tkn", AppConfig.currentUser!!.token)
        x.http().post(params, CancelAuditCallback(activity))
      }
      1 -> {
        activity.updateViewsByStatus(false)
      }
      2 -> {
        ActivityInStoreAdd.requestInStoreInfo(activity)
      }
      3 -> {
        // The dialog is shown before the empty check, so the empty branch has to dismiss it
        // itself.
        activity.showLoadingDialog()
        if (activity.adapter!!.totalNum == 0) {
          activity.context.showResultToast(10, 0,
            activity.context.getString(R.string.pleaseSelectGoods))
          activity.dismissLoadingDialog()
        } else {
          // each size with a count becomes "citem@cnum@curcost", joined by commas
          val sb = StringBuilder()
          for (it1 in activity.adapter!!.goodsList) {
            for (item in it1.getItemIterator()) {
              if (item.getCnumInt() > 0) {
                sb.append(item.citem + "@" + item.cnum + "@" + it1.curcost + ",")
              }
            }
          }
          // Drops the trailing comma. For example, size A1 counted 2 and size A2 counted 0 at
          // curcost 10 give "A1@2@10". An empty builder stays "".
          var items = if (sb.toString().isEmpty()) "" else {
            sb.toString().substring(0, sb.toString().length - 1)
          }
          val params = RequestParams(AppConfig.instockAuditUrl)
          addTokenParameter(AppConfig.currentUser, params, "tkn")
          GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "com")
          params.addBodyParameter("act", AppConfig.currentUser!!.account)
          params.addBodyParameter("item", items)
          params.addBodyParameter("rmk", activity.adapter!!.remark)
          params.addBodyParameter("id", activity.inStore!!.id.toString())
          x.http().post(params, InStoreSaveCallback(activity))
        }
      }
      else -> {
        // Any action number outside 0 to 3 lands here.
        activity.priceEditText!!.focusInput(activity.context)
      }
    }
  }
}
