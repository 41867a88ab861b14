/*
 * Routes clicks on the wholesale record screen to the owning activity according to the action code
 * fixed when each instance is built, so one class serves many buttons. Most actions just call into
 * the activity, to toggle the filter panel, open a date picker, load or show the member picker, or
 * launch the guest picker. Action 6 builds the payment-channel popup on first use and caches it in
 * the activity's dialogPopup, tipText and spinnerAdapter fields. Its confirm button gets an
 * instance with action 9, whose else branch writes the chosen channels back into the yis_h_ptype
 * tag. The else branch dereferences those cached fields, so action 6 must have run before it.
 */
package app.wholesale.listener

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.StringListAdapter2
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest

class WholeRecordClickListener(
    private val activity: ActivityWholeRecord,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {

            0 -> { activity.toggleFilterPanel()
            }

            // The member list is fetched lazily: while vipList is null the code is handed to
            // loadVipList, otherwise the picker opens at once with the same code.
            1 -> { if (activity.vipList == null) activity.loadVipList(34) else activity.showVipPicker(34)
            }

            2 -> { if (activity.vipList == null) activity.loadVipList(36) else activity.showVipPicker(36)
            }

            3 -> { activity.showDatePicker(3)
            }

            /** 返回 */
            4 -> { activity.onBackPressed()
            }

            // Tags are saved before the panel toggles, so the pending values survive the panel
            // closing.
            5 -> {
                activity.saveFilterTags()
                activity.toggleFilterPanel()
            }

            /** 显示付款方式列表 */
            6 -> {
                // Views, popup and adapter are created only on the first open; later opens reuse
                // them and only refresh the selection.
                if (activity.dialogPopup == null) {
                    val dialogView = LayoutInflater.from(activity.context)
                        .inflate(R.layout.pop_rv_bt, null)
                    activity.tipText = dialogView.findViewById<View>(R.id.pop_rv_sure)!! as TextView
                    val rv = dialogView.findViewById<View>(R.id.pop_rv_rv)!! as RecyclerView
                    // The list takes the full screen width and half its height, e.g. a 1080x2340
                    // display gives a 1080x1170 list.
                    rv.layoutParams = LinearLayout.LayoutParams(
                        activity.displayMetrics.widthPixels,
                        activity.displayMetrics.heightPixels / 2
                    )
                    rv.layoutManager = LinearLayoutManager(activity.context, RecyclerView.VERTICAL, false)
                    activity.dialogPopup = CustomPopupWindow(activity.context, dialogView)
                    activity.spinnerAdapter = StringListAdapter2(activity.context, WholeRecordActionListener(activity))
                    rv.adapter = activity.spinnerAdapter
                    // List order sets each row's position; "ALL" has no case of its own and takes
                    // the else label.
                    activity.spinnerAdapter!!.items = arrayListOf("ALL", "cash", "bcard", "wechat", "alipay", "bargain", "credit", "fee").mapTo(ArrayList()) {
                        when (it) {
                            "alipay" -> "支付宝"
                            "credit" -> "欠款"
                            "wechat" -> "微信"
                            "bargain" -> "舍零"
                            "fee" -> "费用"
                            "cash" -> "现金"
                            "bcard" -> "POS"
                            else -> "全部"
                        }
                    }
                    // Closing the popup restores the window alpha lowered below.
                    activity.dialogPopup!!.setOnDismissListener(WholeRecordDismissListener(activity, 0))
                }
                // Rebound on every open; action 9 reaches the else branch, which commits the
                // selection.
                activity.tipText!!.setOnClickListener(WholeRecordClickListener(activity, 9))
                // The popup opens on a copy of the confirmed channels in the tag, so picks that
                // were never confirmed change neither the tag nor the applied filter.
                activity.spinnerAdapter!!.selectedItems = ArrayList(activity.findViewById<TextView>(id.yis_h_ptype).tag as ArrayList<String>)
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.dialogPopup!!.showAtLocation(activity.findViewById<LinearLayout>(id.main),
                    Gravity.BOTTOM, 0, 0)
            }

            7 -> { activity.showDatePicker(1)
            }

            8 -> {
                // Opens the guest picker on the current supplier with addAll set; the result comes
                // back under request code 506.
                val intent = Intent(activity.context, ActivityWhSelectGuest::class.java)
                intent.putExtra("data", activity.supplier)
                intent.putExtra("addAll", true)
                activity.startActivityForResult(intent, 506)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }

            /** 保存所选付款方式 */
            else -> {
                // Dismissing first fires the dismiss listener, which restores the alpha before the
                // labels are refreshed.
                activity.dialogPopup!!.dismiss()
                activity.findViewById<TextView>(id.yis_h_ptype).tag = activity.spinnerAdapter!!.selectedItems
                activity.refreshFilterLabels()
            }
        }
    }

}
