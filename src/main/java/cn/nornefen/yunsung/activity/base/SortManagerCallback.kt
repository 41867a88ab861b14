/*
 * Handles the server reply to a sort-category request for ActivitySortManager. onError shows the
 * in-page network error view when flagL is set and a toast otherwise, and onFinished dismisses the
 * loading dialog after either path. onSuccess parses the reply into TempSort. An empty list hides
 * the extra panels, while a non-empty one switches the level-one adapter to edit mode, reveals the
 * second panel and feeds the list to the level-two adapter. Strings come from the eyunshang R and
 * view ids from the yunsung R.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.entity.TempSort
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class SortManagerCallback(
    val activity: ActivitySortManager
) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(e: Callback.CancelledException?) {}

    override fun onError(e: Throwable?, isOnCallback: Boolean) {
        if (activity.flagL)
            activity.findViewById<RelativeLayout>(id.itemNetWrong_view).visibility = View.VISIBLE
        else
            ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        val flag = result.getBoolean("success")
        if (flag) {
            // The whole reply is parsed, not just data, and data must be present when success is
            // true or the !! throws.
            val temp = AppState.gson.fromJson(result.toString(), TempSort::class.java) as TempSort
            val sorts = temp.data!!
            // With zero sorts, the second and third panels and bg1 are hidden and only the
            // level-one list is redrawn.
            if (sorts.size == 0) {
                ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.noSort))
                activity.findViewById<RelativeLayout>(id.sortManager_v2).visibility = View.GONE
                activity.findViewById<RelativeLayout>(id.sortManager_v3).visibility = View.GONE
                activity.findViewById<View>(id.bg1).visibility = View.GONE
                activity.levelOneAdapter!!.notifyDataSetChanged()
            } else {
                activity.levelOneAdapter!!.editMode = true
                activity.levelOneAdapter!!.notifyDataSetChanged()
                activity.findViewById<View>(id.bg1).visibility = View.VISIBLE
                activity.findViewById<RelativeLayout>(id.sortManager_v2).visibility = View.VISIBLE
                // Hiding bg2 and v3 leaves exactly two panels, v1 and v2, on screen.
                activity.findViewById<View>(id.bg2).visibility = View.GONE
                activity.findViewById<RelativeLayout>(id.sortManager_v3).visibility = View.GONE
                // Weights of 1 for v2 and 4 for v1 split the parent LinearLayout's spare space 1:4
                // between them.
                activity.findViewById<RelativeLayout>(id.sortManager_v2).layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                activity.findViewById<RelativeLayout>(id.sortManager_v1).layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        4f
                    )
                activity.levelTwoAdapter!!.items = sorts
                activity.levelTwoAdapter!!.notifyDataSetChanged()
            }
        } else {
            // A false success flag passes the server's msg to handleLoginError instead of touching
            // the layout.
            activity.handleLoginError(result.getString("msg"))
        }
    }
}
