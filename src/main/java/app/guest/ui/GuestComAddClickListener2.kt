/*
 * Handles taps on the company-add screen, with the constructor's type choosing the action: setting
 * checked states, opening the region picker under different request codes, or appending a store
 * entry. Appended entries are inflated views kept in the activity's addressViews list and added to
 * the gca_stView container, prefilled from the company fields. Each entry's region label gets a
 * listener of type 6, which reaches the fallback branch and records which entry is being edited
 * before opening the picker, so the activity's result handling can find that entry through
 * editingIndex.
 */
package app.guest.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.Select_Pro_City_Area
import cn.nornefen.yunsung.activity.adapter.ClickDispatcher2
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import app.util.ToastUtils

class GuestComAddClickListener2(private val activity:ActivityGuestComAdd, private val type: Int):View.OnClickListener{
    override fun onClick(v: View?) {
        when(type){
            0 -> {
                activity.setTravelChecked(1)
            }
            1 -> {
                // Both branches open the same picker; the request codes 543 and 501 are what let
                // onActivityResult tell which field the result belongs to.
                activity.startActivityForResult(Intent(activity.context, Select_Pro_City_Area::class.java), 543)
            }
            2 -> {
                activity.startActivityForResult(Intent(activity.context, Select_Pro_City_Area::class.java), 501)
            }
            3 -> { // Add another store entry
                // Blocks adding while the store name field on the activity itself is empty.
                if (activity.findViewById<EditText>(YunsungR.id.gca_st_name).text.length == 0) {
                    ToastUtils.showToast(activity.context, 2, "请先填写上个店铺名称")
                    return
                }
                // The previously added store entry must have a name first
                if (activity.addressViews != null && activity.addressViews!!.size > 0) {
                    val lastName = activity.addressViews!!.last().findViewById<EditText>(R.id.gca_st_name)
                    if (lastName.text.length == 0) {
                        ToastUtils.showToast(activity.context, 2, "请先填写上个店铺名称")
                        return
                    }
                }
                // The list is created lazily, only once validation has passed.
                if (activity.addressViews == null) {
                    activity.addressViews = java.util.ArrayList()
                }
                
                // Inflated without a parent, so the MATCH_PARENT (-1) layout params are supplied
                // when it is added to the container.
                val view = LayoutInflater.from(activity.context).inflate(R.layout.item_gca_st, null)
                activity.addressViews!!.add(view)
                activity.findViewById<LinearLayout>(YunsungR.id.gca_stView).addView(view, LinearLayout.LayoutParams(-1, -1))
                
                view.findViewById<View>(R.id.item_gca_delete).setOnClickListener(ClickDispatcher2(29, activity, view))
                
                val stName = view.findViewById<EditText>(R.id.gca_st_name)
                val stPca = view.findViewById<TextView>(R.id.gca_st_pca)
                val stDetails = view.findViewById<EditText>(R.id.gca_st_details)
                val stTel = view.findViewById<EditText>(R.id.gca_st_tel)
                
                stName.addTextChangedListener(activity.textWatcher)
                
                if (activity.findViewById<EditText>(YunsungR.id.gca_et_name).text.length > 0) {
                    // The suffix uses the list size after the add, so with company name "Acme" and
                    // this the first appended entry the size is 1 and the name becomes "Acmeys2";
                    // the telephone below gets the same suffix.
                    val name = String.format("%sys%d", activity.findViewById<EditText>(YunsungR.id.gca_et_name).text.toString(), activity.addressViews!!.size + 1)
                    stName.setText(name)
                    stName.setSelection(stName.text.toString().length)
                }
                
                if (activity.findViewById<EditText>(YunsungR.id.gca_et_tel).text.length > 0) {
                    val tel = String.format("%sys%d", activity.findViewById<EditText>(YunsungR.id.gca_et_tel).text.toString(), activity.addressViews!!.size + 1)
                    stTel.setText(tel)
                    stTel.setSelection(stTel.text.toString().length)
                }
                
                if (activity.findViewById<EditText>(YunsungR.id.gca_et_comAddr).text.length > 0) {
                    stDetails.setText(activity.findViewById<EditText>(YunsungR.id.gca_et_comAddr).text.toString())
                    stDetails.setSelection(stDetails.text.toString().length)
                }
                stDetails.addTextChangedListener(activity.textWatcher)
                
                if (activity.findViewById<TextView>(YunsungR.id.gca_et_comPCA).text.isNotEmpty()) {
                    stPca.text = activity.findViewById<TextView>(YunsungR.id.gca_et_comPCA).text
                    // The tag is copied along with the text, so whatever the activity keeps on the
                    // company region label is carried into the entry too.
                    stPca.tag = activity.findViewById<TextView>(YunsungR.id.gca_et_comPCA).tag
                }
                
                // Type 6 has no branch of its own and falls through to else.
                stPca.setOnClickListener(GuestComAddClickListener2(activity, 6))
                // Re-evaluates the confirm button now that a new entry exists.
                activity.updateSureButton()
            }
            4 -> {
                activity.setGenderChecked(0)
            }
            5 -> {
                activity.setCompanyType(0)
            }
            else -> {
                try {
                    // The index of the entry whose region label was tapped. If `addressViews` is
                    // null, `!!` throws, the catch swallows it and no picker opens.
                    activity.editingIndex = activity.addressViews!!.indexOf(v!!.parent as View)
                    // editingIndex is -1 when the tapped label's direct parent is not an entry
                    // root held in addressViews.
                    activity.startActivityForResult(Intent(activity.context, Select_Pro_City_Area::class.java), 512)
                } catch (e: Exception) {
                }
            }
        }
    }
}
