/*
 * Handles the staff manager's bottom pop-ups by action code. GROUP_CLICK and FILTER_CLICK build
 * their pop-up on first use, keep it on the manager, dim the window to half alpha and show it at
 * the bottom of the main layout. Rows in each pop-up are wired to new instances of this class with
 * other codes or to StaffManagerClickListener, and each pop-up gets a StaffPopupDismissListener
 * that restores the alpha. The remaining codes close a pop-up and then either set the status
 * filter and reload the first page or open ActivityStaffAdd.
 */
package app.clickhandler

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.staff.ActivityStaffAdd
import cn.nornefen.yunsung.activity.staff.ActivityStaffManager

class StaffManagerClickListener2 (
        private val manager: ActivityStaffManager,
        private val action : Int) : View.OnClickListener {

    companion object {
        private const val GROUP_CLICK   = 0
        private const val FILTER_CLICK  = GROUP_CLICK + 1
        private const val FILTER_OK     = FILTER_CLICK + 1
        private const val FILTER_NO     = FILTER_OK + 1
        private const val DISMISS_OK    = FILTER_NO + 1
        private const val DISMISS_NO    = DISMISS_OK + 1
    }

    override fun onClick(v: View) {
        when (action) {
            GROUP_CLICK -> {
                manager.apply {
                    // Built only while the field is null; later clicks reuse the stored window, so
                    // the labels and listeners set here are not set again.
                    if (staffGroupPicker == null) {
                        val pop = LayoutInflater.from(context).inflate(R.layout.pop_sex, null)
                        val tvAdd = pop.findViewById<TextView>(R.id.pop_sex_male)
                        tvAdd.text = "新增员工"
                        // DISMISS_OK closes this pop-up and opens ActivityStaffAdd with request
                        // code 111.
                        tvAdd.setOnClickListener(StaffManagerClickListener2(manager, DISMISS_OK))
                        val tvAddDealer = pop.findViewById<TextView>(R.id.pop_sex_female)
                        tvAddDealer.text = "新增合伙人"
                        tvAddDealer.setOnClickListener(StaffManagerClickListener(manager, 5))
                        val tvCancel = pop.findViewById<TextView>(R.id.pop_sex_all)
                        tvCancel.text = "取消"
                        tvCancel.setOnClickListener(StaffManagerClickListener2(manager, DISMISS_NO))
                        staffGroupPicker = CustomPopupWindow(context, pop)
                        // The group pop-up uses dismiss code 1 and the filter pop-up code 0; both
                        // restore full alpha.
                        staffGroupPicker!!.setOnDismissListener(StaffPopupDismissListener(manager, 1))
                    }
                    // Dimming is applied on every show, and the dismiss listener brings alpha back
                    // to 1 when the pop-up closes.
                    WindowUtil.setWindowAlpha(manager, 0.5f)
                    staffGroupPicker!!.showAtLocation(manager.findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main), Gravity.BOTTOM, 0, 0)
                }
            }
            FILTER_CLICK -> {
                manager.apply {
                    if (filterPicker == null) {
                        val pop = LayoutInflater.from(context).inflate(R.layout.pop_status, null)
                        val tvAll = pop.findViewById<TextView>(R.id.pop_status_v1)
                        tvAll.text = "全部"
                        val tvNormal = pop.findViewById<TextView>(R.id.pop_status_v2)
                        tvNormal.text = "正常"
                        val tvForbidden = pop.findViewById<TextView>(R.id.pop_status_v3)
                        tvForbidden.text = "禁止登录"
                        val tvDelete = pop.findViewById<TextView>(R.id.pop_status_v4)
                        tvDelete.text = "已删除"
                        filterPicker = CustomPopupWindow(context, pop)
                        // The 全部 and 禁止登录 rows go to StaffManagerClickListener codes 3 and 4,
                        // while the 正常 and 已删除 rows go to FILTER_OK and FILTER_NO here.
                        tvAll.setOnClickListener(StaffManagerClickListener(manager, 3))
                        tvNormal.setOnClickListener(StaffManagerClickListener2(manager, FILTER_OK))
                        tvForbidden.setOnClickListener(StaffManagerClickListener(manager, 4))
                        tvDelete.setOnClickListener(StaffManagerClickListener2(manager, FILTER_NO))
                        filterPicker!!.setOnDismissListener(StaffPopupDismissListener(manager, 0))
                    }
                    WindowUtil.setWindowAlpha(manager, 0.5f)
                    filterPicker!!.showAtLocation(manager.findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main), Gravity.BOTTOM, 0, 0)
                }
            }
            FILTER_OK -> {
                manager.apply {
                    // filterPicker must be set; FILTER_OK is attached only to a row of that
                    // pop-up.
                    filterPicker!!.dismiss()
                    status = "Normal"
                    reloadFirstPage()
                }
            }
            FILTER_NO -> {
                manager.apply {
                    filterPicker!!.dismiss()
                    status = "Deleted"
                    reloadFirstPage()
                }
            }
            DISMISS_OK -> {
                manager.apply {
                    staffGroupPicker!!.dismiss()
                    startActivityForResult(Intent(manager.context, ActivityStaffAdd::class.java), 111)
                }
            }
            else -> {
                manager.apply {
                    staffGroupPicker!!.dismiss()
                }
            }
        }
    }
}
