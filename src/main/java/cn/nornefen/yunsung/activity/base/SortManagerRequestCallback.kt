/*
 * Handles the reply to a sort list request on the sort manager screen and drives the third panel
 * of its layout. A non-empty list reveals that panel, reweights the three panels, puts the
 * second-level adapter into edit mode and fills the third-level adapter; an empty list hides the
 * panel and shows a toast. Errors show a full error view on the first load and only a toast
 * afterwards, and onFinished clears the loading dialog after every outcome.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.TempSort
import app.util.AppState
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback

class SortManagerRequestCallback(owner: ActivitySortManager) : Callback.CommonCallback<JSONObject?> {
    val owner: ActivitySortManager = owner

    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        // isFirstLoad chooses between the error view, shown when nothing has loaded yet, and a
        // toast that leaves already loaded content in place.
        if (owner.isFirstLoad) {
            owner.findViewById<RelativeLayout>(id.itemNetWrong_view).setVisibility(View.VISIBLE)
        } else {
            ToastUtils.showToast(owner.getContext(), 2, owner.getContext()
                .getString(R.string.netWrong))
        }
    }

    override fun onFinished() {
        owner.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject?) {
        val success: Boolean = result!!.getBoolean("success")
        if (success) {
            val sort: ArrayList<SortEntity> =
                (AppState.gson!!.fromJson(result.toString(), TempSort::class.java) as TempSort).getData()!!
            if (sort.size == 0) {
                ToastUtils.showToast(owner.getContext(), 2, owner.getContext()
                    .getString(R.string.noSort))
                owner.findViewById<RelativeLayout>(id.sortManager_v3).setVisibility(View.GONE)
                // The second-level adapter is still refreshed, but its editMode is left unchanged.
                owner.levelTwoAdapter!!.notifyDataSetChanged()
            } else {
                owner.findViewById<RelativeLayout>(id.sortManager_v3).setVisibility(View.VISIBLE)
                // Weights of 3, 3 and 1.5 give each of the first two panels twice the weight of
                // the third.
                owner.findViewById<RelativeLayout>(id.sortManager_v1).setLayoutParams(
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        3.0f
                    )
                )
                owner.findViewById<RelativeLayout>(id.sortManager_v2).setLayoutParams(
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        3.0f
                    )
                )
                owner.findViewById<RelativeLayout>(id.sortManager_v3).setLayoutParams(
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1.5f
                    )
                )
                owner.levelTwoAdapter!!.editMode = true
                owner.findViewById<View>(id.bg2).setVisibility(View.VISIBLE)
                owner.levelTwoAdapter!!.notifyDataSetChanged()
                // Items are replaced rather than appended, so the third panel shows only the
                // latest response.
                owner.levelThreeAdapter!!.items = sort
                owner.levelThreeAdapter!!.notifyDataSetChanged()
            }
        } else {
            owner.handleLoginError(result.getString("msg"))
        }
    }

}
