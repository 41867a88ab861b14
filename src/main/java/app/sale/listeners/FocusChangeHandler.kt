/*
 * Routes focus changes to one of three screens picked by kind, and casts target to that screen's
 * type on every call. For kind 0 and the fallback branch, gaining focus swaps the add panel for
 * the search panel and loads members from page 0. Losing focus hides the keyboard, queues message
 * 1 on the screen's handler for 200 ms later and hides the search panel. Kind 1 only selects all
 * text in widthEdit on gain and does nothing on loss.
 */
package app.sale.listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails

/**
 * The pairing of kind and target is checked only when focus changes: 0 needs an ActivitySaleGoods,
 * 1 an AtyLabelSetting, and any other value a FragmentYcRetails. A mismatch throws
 * ClassCastException at that point, not when the handler is built.
 */
class FocusChangeHandler(val kind: Int, val target: Any) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val activity: ActivitySaleGoods = target as ActivitySaleGoods
                if (hasFocus) {// 显示联想搜索列表
                    activity.findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.saleG_sView).visibility = View.VISIBLE
                    activity.page = 0
                    activity.loadMembers(showDialog = false, clearList = false)
                } else {// 隐藏联想搜索列表
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The token comes from item_search_et rather than from v, so the keyboard is
                    // closed for that field's window whichever view lost focus.
                    imm.hideSoftInputFromWindow(activity.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    activity.handler.sendEmptyMessageDelayed(1, 200)
                    activity.findViewById<RelativeLayout>(R.id.saleG_sView).visibility = View.GONE
                }
            }
            1 -> {
                val activity: AtyLabelSetting = target as AtyLabelSetting
                if (hasFocus) {
                    activity.widthEdit!!.selectAll()
                }
            }
            else -> {
                val fragment: FragmentYcRetails = target as FragmentYcRetails
                if (hasFocus) {// 显示联想搜索列表
                    fragment.requireView().findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.GONE
                    fragment.requireView().findViewById<RelativeLayout>(R.id.saleG_sView).visibility = View.VISIBLE
                    fragment.page = 0
                    fragment.loadMembers(isRefresh = false, isLoadMore = false)
                } else {// 隐藏联想搜索列表
                    // activity!! and requireView() throw if the fragment is detached or has no
                    // view, so this branch needs the fragment on screen.
                    val imm = fragment.activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(fragment.requireView().findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    fragment.handler.sendEmptyMessageDelayed(1, 200)
                    fragment.requireView().findViewById<RelativeLayout>(R.id.saleG_sView).visibility = View.GONE
                }
            }
        }
    }
}
