/*
 * Routes clicks on the return list screen to ActivityReturnManager, choosing the behaviour from
 * the action code fixed at construction. Most branches do one of three things: open another screen
 * for a result, change the date range or status filter and then call reloadFirstPage, or show a
 * dialog or popup. Those dialogs and popups are built on first use and kept on the manager for
 * reuse. The status popup and totals dialog wire their own rows back to this class and to
 * ReturnMenuClickListener with codes 9, 10 and 11, so those codes belong with the views built
 * here.
 */
package app.instore.handlers

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.base.ActivitySelectSupplier
import cn.nornefen.yunsung.activity.instore.ActivityReturnManager
import cn.nornefen.yunsung.views.DinTextView
import unnamed.CommonUtils

/**
 * One instance serves one view, and action picks the branch in onClick.
 */
class ReturnClickListener(
    val manager: ActivityReturnManager,
    val action: Int
) : View.OnClickListener {
    /**
     * Layouts are inflated with a null parent because they become popup or dialog content, which
     * the InflateParams lint check flags.
     */
    @SuppressLint("InflateParams")
    override fun onClick(view: View) {
        // Any code not listed, including 11, falls to the final branch, which clears the status
        // filter and needs morePopup to exist.
        when (action) {
            0 -> {
                // 选择日期弹窗 - 关闭按钮
                manager.dateDialog!!.dismiss()
            }

            1 -> {
                // 显示日期选择器
                manager.showDatePicker(0)
            }

            2 -> {
                // 选择店铺
                val goIntent = Intent(manager.context, ActivitySelectStore::class.java)
                // Sends addAll as true and the current store under data; request code 434 is also
                // the one StoreAddListener uses for its store picker.
                goIntent.putExtra("addAll", true)
                goIntent.putExtra("data", manager.store)
                manager.startActivityForResult(
                    goIntent,
                    434
                )
                // The transition override follows startActivityForResult so it applies to the
                // screen just started.
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }

            3 -> {
                // 面板 - 快捷日期
                manager.selectDateRange(4)
                // The new range only reaches the list after reloadFirstPage, so each quick-date
                // branch calls it right after selectDateRange.
                manager.reloadFirstPage()
            }

            8 -> {
                // 面板 - 快捷日期
                manager.selectDateRange(1)
                manager.reloadFirstPage()
            }

            4 -> {
                // 返回/关闭
                manager.onBackPressed()
            }

            9 -> {
                // 合计弹窗 - 确定关闭
                manager.statusDialog!!.dismiss()
            }

            5 -> {
                // 状态筛选弹窗
                if (null == manager.morePopup) {
                    // The popup is built once, so later clicks reuse manager.morePopup and the row
                    // listeners below are attached only on the first open.
                    val view = LayoutInflater.from(manager.context).inflate(R.layout.pop_status, null)
                    // The four rows split across two listener classes that share codes: v1 sets
                    // Audited and v3 sets Save through ReturnMenuClickListener, while v2 sets
                    // Submit and v4 clears the filter through this class.
                    view.findViewById<View>(R.id.pop_status_v1).setOnClickListener(ReturnMenuClickListener(manager, 10))
                    view.findViewById<View>(R.id.pop_status_v2).setOnClickListener(ReturnClickListener(manager, 10))
                    view.findViewById<View>(R.id.pop_status_v3).setOnClickListener(ReturnMenuClickListener(manager, 11))
                    view.findViewById<View>(R.id.pop_status_v4).setOnClickListener(ReturnClickListener(manager, 11))
                    manager.morePopup = CustomPopupWindow(manager.context, view).also {
                        it.setOnDismissListener(
                            ActivityDismissDispatcher(
                                manager,
                                7
                            )
                        )
                    }
                }
                // The window is dimmed to half alpha before the popup shows, and nothing in this
                // class sets it back.
                WindowUtil.setBackgroundAlpha(manager, 0.5f)
                // The popup is anchored to the bottom of the view with id main, with no offset.
                manager.morePopup!!.showAtLocation(manager.findViewById<View>(R.id.main), Gravity.BOTTOM, 0, 0)
            }

            6 -> {
                // 选择供应商
                val intent2 = Intent(manager.context, ActivitySelectSupplier::class.java)
                intent2.putExtra("addAll", true)
                intent2.putExtra("data", manager.supplier)
                manager.startActivityForResult(intent2, 506)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }

            7 -> {
                // 显示合计弹窗
                if (null == manager.statusDialog) {
                    // The dialog and its three value views are created on first use and stored on
                    // the manager, and every later open reuses them.
                    manager.statusDialog = Dialog(manager.context)
                    val view2 = LayoutInflater.from(manager.context).inflate(R.layout.dialog_counts, null)
                    val t = CommonUtils.findViewInDialog(manager.statusDialog, view2, R.id.dialog_c_t1)
                    (t as TextView).text = "总铭牌价"
                    view2.findViewById<TextView>(R.id.dialog_c_t2).text = "总进货价"
                    view2.findViewById<TextView>(R.id.dialog_c_t3).text = "总退货量"

                    // The fourth label and the wallet row are hidden, leaving only the three
                    // labelled rows set above.
                    view2.findViewById<View>(R.id.dialog_c_t4).visibility = View.GONE
                    val w = view2.findViewById<View>(R.id.dialog_counts_wallet)
                    w.setVisibility(View.GONE)
                    // The confirm button closes the dialog through action 9.
                    view2.findViewById<TextView>(R.id.dialog_counts_sure)
                        .setOnClickListener(ReturnClickListener(manager, 9))
                    manager.firstStatusView = view2.findViewById<TextView>(R.id.dialog_counts_validate)
                    manager.secondStatusView = view2.findViewById<TextView>(R.id.dialog_counts_num)
                    manager.thirdStatusView = view2.findViewById<TextView>(R.id.dialog_counts_score)
                }

                // Values are copied from the on-screen totals on every open, so the dialog shows
                // current figures even though it is built only once.
                manager.firstStatusView!!.text = manager.findViewById<DinTextView>(R.id.inStore_price).text
                manager.secondStatusView!!.text = manager.findViewById<DinTextView>(R.id.inStore_cost).text
                manager.thirdStatusView!!.text = manager.findViewById<DinTextView>(R.id.inStore_num).text
                manager.statusDialog!!.show()
            }

            10 -> {
                // 状态 - 已提交
                manager.morePopup!!.dismiss()
                // This code is reached from popup row v2, so morePopup is already set; the popup
                // closes before the list reloads with the new filter.
                manager.statusFilter = "Submit"
                manager.reloadFirstPage()
            }

            else -> {
                // 状态 - 全部
                manager.morePopup!!.dismiss()
                // An empty filter means all statuses and is reached from popup row v4.
                manager.statusFilter = ""
                manager.reloadFirstPage()
            }
        }
    }
}
