/*
 * Dispatches the transfer screen's actions by the code given at construction: 0 starts a scan, 1
 * and 2 submit with "2", 3 posts a warehouse rejection, and any other code posts a save. Both
 * posts show the loading dialog first and leave its dismissal to the callback's onFinished.
 */
package app.listener

import android.view.View
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import unnamed.CommonUtils
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.AppUtils
import app.util.AppState
import app.util.ToastUtils

class TransferActionClickListener(private val activity: ActivityTransferAdd, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // run is inline, so the bare return below leaves onClick itself.
        activity.run {
            when (action) {
                0 -> { startScan() }
                1, 2 -> { submitTransfer("2") } // 提交
                3 -> { // 仓库驳回
                    showLoadingDialog()
                    // Rejection reads inStoreEntity and both stores with !!, so it needs a loaded
                    // bill and both stores set before any request goes out.
                    x.http().post(RequestParams(AppState.allocateRejectUrl).also { params ->
                        params.addBodyParameter("id", inStoreEntity!!.id.toString())
                        CommonUtils.addCompanyParam(AppState.currentUser, params, "com")
                        AppUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                        params.addBodyParameter("st", adapter!!.toStore!!.id.toString()) // 出库店铺
                        params.addBodyParameter("str", adapter!!.fromStore!!.id.toString()) // 入库店铺
                        params.addBodyParameter("key", inStoreEntity!!.billno) // 单号
                    }, TransferSubmitCallback(this))
                }
                else -> { // 保存
                    // Saving with the same store id on both sides stops here with a toast and
                    // sends no request.
                    if (adapter!!.toStore!!.id == adapter!!.fromStore!!.id) {
                        ToastUtils.showToast(getContext(), 2, "出入库店铺不能为同一个")
                        return
                    }
                    // Builds "citem@cnum," for each size with a positive count across all goods.
                    // For example, A1 at 3 and B2 at 1 give "A1@3,B2@1,", and zero counts are left
                    // out.
                    val stringBuilder = StringBuilder()
                    adapter!!.goods.forEach {
                        AdapterUtils.getItemIterator(it).forEach { csize ->
                            if (AdapterUtils.getCnumInt(csize) > 0) stringBuilder.append("${csize.citem}@${csize.cnum},")
                        }
                    }
                    // With no positive counts, the item parameter is sent as an empty string.
                    val item = if (stringBuilder.isEmpty()) "" else CommonUtils.substringRange(stringBuilder.toString(), "item.toString()", stringBuilder, 1, 0, "this as java.lang.String\u2026ing(startIndex, endIndex)")
                    showLoadingDialog()
                    // The id is added only when inStoreEntity exists, so the same request serves a
                    // bill with or without one.
                    x.http().post(RequestParams(AppState.allocateAuditUrl).also { params ->
                        AppUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                        CommonUtils.addCompanyParam(AppState.currentUser, params, "com")
                        params.addBodyParameter("st", adapter!!.toStore!!.id.toString()) // 出库店铺
                        params.addBodyParameter("str", adapter!!.fromStore!!.id.toString()) // 入库店铺
                        AppUtils.addAccountParameter(AppState.currentUser, params, "act")
                        params.addBodyParameter("rmk", adapter!!.remark)
                        params.addBodyParameter("item", item)
                        inStoreEntity?.let { params.addBodyParameter("id", it.id.toString()) }
                    }, TransferSaveCallback(this))
                }
            }
        }
    }

}
