/*
 * One click listener class covers several buttons, and the action fixed at construction picks the
 * behaviour. Action 0 opens the supplier picker with request code 506 and a custom transition.
 * Action 1 goes back, 2 clears the search text, and 3 returns selectedGoods to the caller. Any
 * other value toggles the search panel, reads the filters stored in view tags and reloads the
 * goods.
 */
package app.wholesale

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivitySelectSupplier
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect
import cn.nornefen.yunsung.entity.SupplierEntity

class WholePictureClickListener(val activity: ActivityWholePictureSelect, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.startActivityForResult(
                    Intent(activity.context, ActivitySelectSupplier::class.java),
                    506
                )
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> activity.onBackPressed()
            2 -> activity.findViewById<EditText>(id.item_search_et).setText("")
            3 -> {
                val intent = Intent()
                intent.putExtra("data", activity.selectedGoods)
                // Result code 1 is not Activity.RESULT_OK (-1), so the caller must check for 1 to
                // read the data extra.
                activity.setResult(1, intent)
                activity.onBackPressed()
            }
            else -> {
                activity.toggleSearchPanel()
                // The supplier comes from the TextView's tag and is null when no supplier has been
                // tagged.
                activity.supplier =
                    activity.findViewById<TextView>(id.ps_h_sp).tag as SupplierEntity?
                activity.yearIndex =
                    activity.findViewById<AppCompatSpinner>(id.ps_h_yr).tag as Int? ?: 0
                activity.seasonIndex =
                    activity.findViewById<AppCompatSpinner>(id.ps_h_sea).tag as Int? ?: 0
                activity.loadGoods(false, false, true)
            }
        }
    }
}
