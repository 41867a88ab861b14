/*
 * Reacts to focus changes on one of two screens, chosen by the type number. The type must match
 * the class of ob, because ob is cast without a check and a mismatch throws ClassCastException.
 */
package app.labelprint

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.wholesale.RetailsRunnable
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails

// type 0: label print width field, otherwise: retail fragment search field
class FocusRouter(val type: Int, val ob: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when(type) {
            0 -> {
                // The cast requires an AtyLabelPrint, and widthEdit must already be set or the !!
                // throws when focus arrives.
                val ac = ob as AtyLabelPrint
                if (hasFocus) {
                    ac.widthEdit!!.selectAll()
                }

            }
            else -> {
                val frg = ob as FragmentRetails

                if (hasFocus) {
                    frg.requireView().findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.GONE
                    frg.requireView().findViewById<RelativeLayout>(R.id.saleG_sView).visibility = View.VISIBLE
                    // counter is reset to 0 before getGoodsList runs, so that call always starts
                    // from zero.
                    frg.counter = 0
                    frg.getGoodsList(false, false)
                }
                else {
                    // On losing focus, the keyboard is closed using the search field's window
                    // token. Message 1 is then queued on uiHandler 200 ms later, and a
                    // RetailsRunnable with code 0 is posted to the UI thread.
                    val imm = frg.activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(frg.requireView().findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    frg.uiHandler.sendEmptyMessageDelayed(1, 200)
                    frg.activity!!.runOnUiThread(RetailsRunnable(frg, 0))
                }

            }
        }
    }

}
