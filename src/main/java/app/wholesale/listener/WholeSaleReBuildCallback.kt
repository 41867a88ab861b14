/*
 * Serves as the goods-select, soft-keyboard and tip-dialog callback for the wholesale rebuild
 * screen. Confirming the tip dialog picks the default ticket mode. A goods selection posts message
 * 3 and then adds the item according to its type or the user's saved mode. Keyboard changes reach
 * the activity through its UI thread and connectHandler.
 */
package app.wholesale.listener

import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter3
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.db.table.AppHelpers

class WholeSaleReBuildCallback(
    private val activity: ActivityWholeSaleReBuild
): GoodsImageAdapter3.OnGoodsSelectListener, ActivityBase3.SoftKeyBoardListener,
    TipDialogs.TipDialogListener {

    override fun onConfirm() {
        AppHelpers.pickDefaultTicketMode(activity)
    }

    override fun cancel() {}

    override fun select(entity: GoodsEntity) {
        // Posted before any branch, so every selection sends message 3.
        activity.connectHandler.sendEmptyMessage(3)
        val type = entity.type
        // Items of type 5 skip the mode lookup and are added with -1.
        if (type != null && type == 5) {
            entity.type = 5
            activity.addNewGoods(entity, -1)
            return
        }
        // The mode is read per user account, so the current user and its account must be non-null.
        // Modes other than 1, 2 and 3 add nothing.
        when (AppPrefs.getMode(activity.context, AppState.currentUser!!.account!!)) {
            2 -> activity.addOrMergeGoods(entity, 1)
            1 -> {
                var isFirst = true
                // For each goodsList entry with a matching id, the first goes to addNewGoods and
                // the rest are merged. Three matches give one add and two merges; no match does
                // nothing.
                for (each in activity.goodsList!!) {
                    if (entity.id == each.id) {
                        if (isFirst) {
                            isFirst = false
                            activity.addNewGoods(each, 0)
                        } else {
                            activity.addOrMergeGoods(each, 0)
                        }
                    }
                }
            }
            3 -> activity.addGoodsByPrice(entity, 1)
        }
    }

    override fun onKeyboardShow() {
        activity.runOnUiThread(ActivityTaskRunnable(activity, 0))
    }

    override fun onKeyboardHide() {
        // returnMode is cleared and message 0 is posted 400 ms later.
        activity.returnMode = false
        activity.connectHandler.sendEmptyMessageDelayed(0, 400L)
    }

}
