/*
 * Dispatches clicks on the new-store form by an integer action code fixed at construction, so one
 * class serves many views. Codes 0 and 3 build a bottom popup once, cache it on the activity as
 * optionB or optionA, then dim the window and show it. Codes 6, 7 and any other code are wired to
 * rows of those popups; they dismiss the cached popup and write a tag and a label into a form
 * field. Codes 1 and 2 open picker screens for a result, and codes 4 and 5 pass the value 1 to the
 * activity.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.Select_Pro_City_Area
import app.widget.CustomPopupWindow
import app.util.WindowUtil

class ActivityStoreNewClickListener(val store: ActivityStoreNew, val action: Int) : View.OnClickListener{
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // The popup is built only on the first click and reused afterwards, so its labels
                // and listeners are attached once.
                if (store.optionB == null) {
                    val contentView = LayoutInflater.from(store.getContext()).inflate(R.layout.pop_sex, null)
                    store.optionB = CustomPopupWindow(store.getContext(), contentView)
                    val tv_male = contentView.findViewById<TextView>(R.id.pop_sex_male)
                    // The sex-picker layout is reused here, and its two rows are relabelled as
                    // price options.
                    tv_male.text = "A价"
                    val tv_female = contentView.findViewById<TextView>(R.id.pop_sex_female)
                    tv_female.text = "B价"
                    contentView.findViewById<View>(R.id.pop_sex_all).setOnClickListener(
                            StoreNewClickListener(store, 6))
                    tv_male.setOnClickListener(
                            ActivityStoreNewClickListener(store, 6))
                    tv_female.setOnClickListener(
                            StoreNewClickListener(store, 7))
                    // The dismiss listener is registered once, together with the popup it belongs
                    // to.
                    store.optionB!!.setOnDismissListener(
                            ActivityDismissDispatcher(store, 3))
                }
                // The window is dimmed before the popup is shown. Gravity 80 is Gravity.BOTTOM,
                // which anchors the popup to the bottom of the main layout.
                WindowUtil.setWindowAlpha(store, 0.5f)
                store.optionB!!.showAtLocation(store.findViewById<LinearLayout>(YunsungR.id.main), 80, 0, 0)
            }
            1 -> {
                // Request code 543 lets the activity tell this result apart from the group picker,
                // which uses 45.
                store.startActivityForResult(Intent(store.getContext(), Select_Pro_City_Area::class.java), 543)
            }
            2 -> {
                store.startActivityForResult(
                        Intent(store.getContext(),
                                ActivitySelectGroup::class.java)
                                .putExtra("type", 1),
                        45)
                // This call must come right after the launch so that it replaces the transition of
                // the screen just started.
                store.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> {
                if (store.optionA == null) {
                    // Uses the same lazy pattern as code 0, but with the range layout and its
                    // three rows.
                    val contentView = LayoutInflater.from(store.getContext()).inflate(R.layout.pop_range, null)
                    store.optionA = CustomPopupWindow(store.getContext(), contentView)
                    val tv_top = contentView.findViewById<TextView>(R.id.pop_range_top)
                    tv_top.text = "连锁"
                    val tv_sec = contentView.findViewById<TextView>(R.id.pop_range_sec)
                    tv_sec.text = "批发"
                    val tv_sub = contentView.findViewById<TextView>(R.id.pop_range_sub)
                    tv_sub.text = "联营"
                    contentView.findViewById<View>(R.id.pop_range_cancel).setOnClickListener(
                            StoreNewClickListener(store, 8)
                    )
                    tv_top.setOnClickListener(
                            ActivityStoreNewClickListener(store, 7)
                    )
                    tv_sec.setOnClickListener(
                            StoreNewClickListener(store, 9)
                    )
                    tv_sub.setOnClickListener(
                            ActivityStoreNewClickListener(store, 8)
                    )
                    store.optionA!!.setOnDismissListener(
                            WindowAlphaResetListener(store, 1)
                    )
                }
                WindowUtil.setWindowAlpha(store, 0.5f)
                store.optionA!!.showAtLocation(store.findViewById<LinearLayout>(YunsungR.id.main), 80, 0, 0)
            }
            4 -> {
                store.setCreateAccount(1)
            }
            5 -> {
                store.setCashBox(1)
            }
            6 -> {
                // The !! requires that code 0 has already created optionB. The tag holds the value
                // key, and the text is the visible label.
                store.optionB!!.dismiss()  // price
                store.findViewById<TextView>(YunsungR.id.sn_price).tag = "PriceA"
                store.findViewById<TextView>(YunsungR.id.sn_price).text = "A价"
            }
            7 -> {
                // The !! requires that code 3 has already created optionA.
                store.optionA!!.dismiss()  // range
                store.findViewById<TextView>(YunsungR.id.sn_stMode).tag = "Chain"
                store.findViewById<TextView>(YunsungR.id.sn_stMode).text = "连锁"
            }
            else -> {
                // Covers code 8 and any unlisted code. Like code 7, it needs optionA to have been
                // built by code 3.
                store.optionA!!.dismiss()  // range
                store.findViewById<TextView>(YunsungR.id.sn_stMode).tag = "Joint"
                store.findViewById<TextView>(YunsungR.id.sn_stMode).text = "联营"
            }
        }
    }
}
