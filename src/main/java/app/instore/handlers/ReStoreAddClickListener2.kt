/*
 * Maps an integer action code to a click on the restock add screen: going back, opening goods
 * selection for a result, calling submitInStore or deleteInStore, sending the selected items, or
 * closing the save dialog. The send branch reads counts, items and remark from the activity's
 * adapter and builds a comma-joined item string. It posts that string with the user's token,
 * company and account and the record id, and hands the reply to ReStoreAddCallback.
 */
package app.instore.handlers

import android.content.Intent
import android.view.View
import unnamed.CommonUtils
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.instore.ActivitySelectGoods
import cn.nornefen.yunsung.entity.ColorSize
import org.xutils.x
import org.xutils.http.RequestParams
import cn.nornefen.yunsung.activity.adapter.AdapterUtils

class ReStoreAddClickListener2(
    private val reStoreAddActivity: ActivityReStoreAdd,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                reStoreAddActivity.onBackPressed()
            }
            1 -> { // Add Goods
                val intent = Intent(reStoreAddActivity.context, ActivitySelectGoods::class.java).apply {
                    putExtra("data", reStoreAddActivity.store)
                    putExtra("isBack", true)
                }
                // Request code 45 tags the goods picker result, and the current store and an
                // isBack flag are passed as extras.
                reStoreAddActivity.startActivityForResult(intent, 45)
                reStoreAddActivity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                reStoreAddActivity.submitInStore(1)
            }
            3 -> {
                reStoreAddActivity.submitInStore(2)
            }
            4 -> {
                reStoreAddActivity.deleteInStore()
            }
            5 -> { // Send the selected items as "citem@cnum@curcost" entries
                val adapter = reStoreAddActivity.adapter!!
                // When the total is zero, the code shows only a toast and starts no request and no
                // loading dialog.
                if (adapter.totalNum == 0) {
                    reStoreAddActivity.context.let {
                        ToastUtils.showResultToast(it, 10, 0, it.getString(R.string.pleaseSelectGoods))
                    }
                } else {
                    val goodsArr = StringBuilder()
                    
                    for (goodsEntity in adapter.goodsList) {
                        for (age: ColorSize in AdapterUtils.getItemIterator(goodsEntity)) {
                            if (AdapterUtils.getCnumInt(age) > 0) {
                                goodsArr.append(age.citem + "@" + age.cnum + "@" + goodsEntity.curcost + ",")
                            }
                        }
                    }

                    reStoreAddActivity.showLoadingDialog()
                    val itemsString = goodsArr.toString().let {
                        if (it.isEmpty()) "" else it.substring(0, it.length - 1)
                    }
                    val params = RequestParams(AppState.restockAddUrl).apply {
                        CommonUtils.addTokenParameter(AppState.user, this, "tkn")
                        GoodsUtils.addCompanyParam(AppState.user, this, "com")
                        addBodyParameter("act", AppState.user!!.account)
                        addBodyParameter("item", itemsString)
                        addBodyParameter("rmk", adapter.remark)
                        addBodyParameter("id", reStoreAddActivity.inStore!!.id.toString())
                    }
                    x.http().post(params, ReStoreAddCallback(reStoreAddActivity))
                }
            }
            else -> {
                // Any unmatched code, such as 6, dismisses the save dialog.
                reStoreAddActivity.saveDialog!!.dismiss()
            }
        }
    }
}
