/*
 * Brings up the soft input on the rebuild screen: for the search field on action 0, and for the
 * number field on any other action.
 */
package app.wholesale.listener

import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import org.xutils.db.table.AppHelpers

class SaleReBuildTask(private val build: ActivityWholeSaleReBuild, private val action: Int) : Runnable {
    override fun run() {
        when(action) {
            0 -> {AppHelpers.showSoftInput(build.findCachedViewById(R.id.item_search_et) as EditText, build)}
            else -> {
                // Selecting all first means typed digits replace the current number.
                build.numberInput!!.selectAll()
                AppHelpers.showSoftInput(build.numberInput!!, build.getContext())
            }
        }
    }

}
