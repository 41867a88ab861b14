/*
 * Handles the server reply for one goods record on the in-store screen. On success the record is
 * merged into the adapter's list, first by goods id and then by citem, or it is appended as a new
 * row; the list, totals and buttons are then refreshed. A failed reply goes to handleLoginError, a
 * network error shows a toast, and onFinished closes the loading dialog after either outcome.
 */
package app.instore.handlers

import app.util.AppConfig
import app.util.showToast
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.getCnumInt
import cn.nornefen.yunsung.activity.adapter.getItemIterator
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback.CancelledException
import org.xutils.common.Callback.CommonCallback
import unnamed.iterateItems

class GoodsLoadCallback(private val activity: ActivityInStoreAdd) : CommonCallback<JSONObject> {

  override fun onSuccess(result: JSONObject) {
    if (result.getBoolean("success")) {
      val goodsEntity1 = AppConfig.gson.fromJson(result.getString("data"),
        GoodsEntity::class.java)
      val goodsEntity2 = activity.adapter!!.goodsList
        .firstOrNull { it.id == goodsEntity1.id }

      if (goodsEntity2 != null) {
        // merge the loaded sizes into the goods already in the list
        for (item1 in goodsEntity1.iterateItems()) {
          val item2 = goodsEntity2.item!!
            .firstOrNull { it.citem == item1.citem }
          if (item2 != null) {
            // Counts are summed as numbers and stored back as text, so "2" plus "3" becomes "5".
            item2.cnum = (item2.getCnumInt() + item1.cnum!!.toInt()).toString()
          } else {
            // A size that is not yet in the list copies its colour name, size name and citem into
            // cname, sname and sizecode, the same way the new-goods branch below does.
            item1.cname = item1.colorname
            item1.sname = item1.sizename
            item1.sizecode = item1.citem
            goodsEntity2.item!!.add(item1)
          }
        }
      } else {
        goodsEntity1.getItemIterator()
          .forEach {
            it.cname = it.colorname
            it.sname = it.sizename
            it.sizecode = it.citem
          }
        // The price follows the company type: comType 2 takes pb, and any other value takes pa.
        goodsEntity1.rp =
          if (AppConfig.currentUser!!.comType == 2) goodsEntity1.pb else
            goodsEntity1.pa
        activity.adapter!!.goodsList.add(goodsEntity1)
      }
      activity.adapter!!.notifyDataSetChanged()
      activity.calcTotals()
      activity.updateButtons()
    } else activity.handleLoginError(result.getString("msg"))
  }

  override fun onCancelled(ex: CancelledException?) = Unit

  override fun onError(ex: Throwable?, isOnCallback: Boolean) {
    activity.context.showToast(2, activity.context.getString(R.string.netWrong))
  }

  override fun onFinished() {
    activity.dismissLoadingDialog()
  }
}
