/*
 * Passes dialog, keyboard and supplier-picker events on to the in-store screen. Keyboard show and
 * dialog confirm post InStoreActionRunnable actions 1 and 0, keyboard hide sends handler message 1
 * after 400 ms, and picking a supplier swaps the adapter's list.
 */
package app.instore.handlers

import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.SupplierAdapter
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import app.util.TipDialogs

class InStoreAddListener(private val activity: ActivityInStoreAdd) :
  TipDialogs.TipDialogListener,
  ActivityBase3.SoftKeyBoardListener,
  SupplierAdapter.OnSupplierSelectListener {

  override fun cancel() = Unit

  override fun onKeyboardHide() {
    activity.handler.sendEmptyMessageDelayed(1, 400)
  }

  override fun onSupplierSelected(m: SupplierEntity) {
    activity.progressDialog!!.dismiss()
    // A null id matches only goods whose supplierid is also null. The filtered result is a new
    // list, which ActivityTaskRunnable detects by identity.
    if (m.id == null || m.id != -1) {
      val arrayList: ArrayList<GoodsEntity> = ArrayList()
      for (next in activity.goods!!) {
        if (next.supplierid == m.id) {
          arrayList.add(next)
        }
      }
      activity.adapter!!.goodsList = arrayList
    } else if (activity.goods == null) {
      return
    } else {
      activity.adapter!!.goodsList = activity.goods ?: ArrayList()
    }
    activity.adapter!!.supplierEntity = m
    activity.adapter!!.notifyDataSetChanged()
  }

  override fun onKeyboardShow() {
    activity.runOnUiThread(InStoreActionRunnable(activity, 1))
  }

  override fun onConfirm() {
    activity.runOnUiThread(InStoreActionRunnable(activity, 0))
  }
}
