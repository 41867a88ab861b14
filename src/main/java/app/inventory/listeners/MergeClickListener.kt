/*
 * Routes clicks on AtyInventoryMerge to one of several handlers, chosen by the action code fixed
 * when the listener is built, so one class serves many buttons. Most codes only call back into the
 * activity. Code 5 copies the edited filter fields into the query fields and reloads. Code 6 posts
 * the selected entries for merging, and MergeResultCallback takes the reply.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge
import app.request.GoodsUtils
import app.util.AppState
import org.xutils.http.RequestParams
import org.xutils.x

class MergeClickListener(
        val activity: AtyInventoryMerge,
        val action: Int) : View.OnClickListener{

    override fun onClick(view: View?) {
        // Any action outside 0 to 8 falls to the else branch, which toggles the "Valid" keyword.
        when(action){
            0->activity.onBackPressed()
            1->activity.showDatePicker(34)
            2->activity.showDatePicker(36)
            3->activity.showDatePicker(38)
            4->activity.startActivityForResult(Intent(activity.context, AtyInventoryMerge::class.java).apply {
                putExtra("st", activity.selectedStore)
            }, 112)
            5->{
                // The edited filter values become the query values, the hidden panel is toggled,
                // and counter is zeroed before loadList runs.
                activity.selectedStore = activity.filterStore // 门店
                activity.keyword = activity.lastKeyword // 关键字
                activity.cTimeEndQuery = activity.cTimeEnd // 新建截止时间
                activity.cTimeStartQuery = activity.cTimeStart // 新建起始时间
                activity.sTimeStartQuery = activity.sTimeStart // 提交起始时间
                activity.sTimeEndQuery = activity.sTimeEnd
                activity.eTimeEndQuery = activity.eTimeEnd // 审核截止时间
                activity.eTimeStartQuery = activity.eTimeStart
                activity.toggleHiddenView()
                activity.updateFilterViews()
                activity.counter = 0
                activity.loadList(false, false, true)
            }
            6->{
                // With no entry selected, the click returns before any loading dialog or request
                // starts.
                if (activity.adapter!!.selectedEntries.none()) return
                activity.showLoadingDialog()
                val sb = StringBuilder()
                activity.adapter!!.selectedEntries.forEach {
                    sb.append("${it.id},")
                }
                // Drops the trailing comma: for ids 3 and 7 the builder holds "3,7," and ids
                // becomes "3,7". The none() check above keeps the builder non-empty, so the end
                // index is never -1.
                val ids = sb.toString().substring(0, sb.length - 1)
                val params = RequestParams(AppState.scheckMergeUrl)
                params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
                params.addBodyParameter("ids", ids)
                GoodsUtils.addAccountParameter(AppState.currentUser, params, "op")
                params.addBodyParameter("st", String.format("%d", activity.adapter!!.currentScale!!.store))
                x.http().post(params, MergeResultCallback(activity))
            }
            7->activity.loadList(false, false, true)
            8->{
                // Flips between "Save" and an empty keyword, so a second click clears what the
                // first one set.
                activity.lastKeyword = if (activity.lastKeyword == "Save") "" else "Save"
                activity.updateFilterViews()
            }
            else->{
                activity.lastKeyword = if (activity.lastKeyword == "Valid") "" else "Valid"
                activity.updateFilterViews()
            }
        }
    }

}
