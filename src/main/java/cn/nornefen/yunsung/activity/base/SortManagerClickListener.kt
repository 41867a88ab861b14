/*
 * Handles clicks on the category manager screen, and the type given at construction chooses the
 * action. Type 0 goes back, and type 1 opens ActivitySortEdit to add a category. Any other value
 * closes the second-level category panel and turns off its edit mode.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R

/**
 * 分类管理屏幕点击监听器
 */
class SortManagerClickListener(
    private val activity: ActivitySortManager,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // 返回
                activity.onBackPressed()
            }
            // ActivitySortEdit opens with isEdit false and an empty t. Request code 3344
            // identifies its result when it comes back to the activity's onActivityResult.
            1 -> {
                // 添加分类
                activity.startActivityForResult(
                    Intent(activity.context, ActivitySortEdit::class.java)
                        .putExtra("isEdit", false)
                        .putExtra("t", ""),
                    3344
                )
            }
            else -> {
                // 关闭二级分类视图
                activity.findCachedViewById(R.id.bg2)!!.visibility = View.GONE
                (activity.findCachedViewById(R.id.sortManager_v3) as RelativeLayout).visibility = View.GONE
                (activity.findCachedViewById(R.id.sortManager_v2) as RelativeLayout)
                    .layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
                )
                (activity.findCachedViewById(R.id.sortManager_v1) as RelativeLayout)
                    .layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    4.0f
                )
                // With v3 hidden, weights 1 and 4 split the free space of the LinearLayout parent:
                // v2 gets one fifth and v1 four fifths. editMode is then switched off, and the
                // adapter is notified so its rows are rebound in non-edit mode.
                activity.levelTwoAdapter!!.editMode = false
                activity.levelTwoAdapter!!.notifyDataSetChanged()
            }
        }
    }
}
