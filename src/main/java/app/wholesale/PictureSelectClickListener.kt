/*
 * One click listener serves the controls of the picture-based goods picker, and actionId selects
 * the action. The actions cover the filter popup, a search reload from page 0 and a jump to
 * ActivityAddGoods carrying the search text. Other ids close the popup, either discarding or
 * taking the chosen goods.
 */
package app.wholesale

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect

class PictureSelectClickListener(private val activity: ActivityWholePictureSelect, private val actionId: Int) :
        View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                activity.showFilterPopup()
            }
            1 -> {
                activity.showFilterPopup()
            }
            2 -> {
                // Setting page to 0 before loadGoods restarts the list from the first page.
                activity.page = 0
                activity.loadGoods(false, false, true)
            }
            3 -> {
                // Starts the screen for result with request code 111 and passes the typed search
                // text as no.
                val intent = Intent(activity.context, ActivityAddGoods::class.java)
                val et = activity.findCachedViewById(R.id.item_search_et) as EditText
                intent.putExtra("no", et.text.toString())
                intent.putExtra("isBack", true)
                activity.startActivityForResult(intent, 111)
            }
            // Before the popup is shown, copies the activity's current supplier, year index and
            // season index into the filter views. The supplier view reads 全部 when no supplier is
            // set.
            4 -> {
                (activity.findCachedViewById(R.id.ps_h_sp) as TextView).tag = activity.supplier
                (activity.findCachedViewById(R.id.ps_h_sp) as TextView).text =
                        if ((activity.findCachedViewById(R.id.ps_h_sp) as TextView).tag == null)
                            "全部"
                        else
                            activity.supplier!!.cusname
                (activity.findCachedViewById(R.id.ps_h_yr) as AppCompatSpinner).tag = activity.yearIndex
                (activity.findCachedViewById(R.id.ps_h_yr) as AppCompatSpinner).setSelection(activity.yearIndex)
                (activity.findCachedViewById(R.id.ps_h_sea) as AppCompatSpinner).tag = activity.seasonIndex
                (activity.findCachedViewById(R.id.ps_h_sea) as AppCompatSpinner).setSelection(activity.seasonIndex)
                activity.showFilterPopup()
            }
            5 -> {
                activity.popupWindow!!.dismiss()
            }
            else -> {
                // Every other id closes the popup and appends each entry with a nonzero num to
                // selectedGoods. Entries already in the list are not removed first, and a null num
                // throws.
                activity.popupWindow!!.dismiss()
                val selectedList = activity.goodsSelectAdapter!!.goodsList
                for (entity in selectedList) {
                    if (entity.num!!.toInt() != 0) {
                        activity.selectedGoods.add(entity)
                    }
                }
                activity.updateGoodsList()
            }
        }
    }
}
