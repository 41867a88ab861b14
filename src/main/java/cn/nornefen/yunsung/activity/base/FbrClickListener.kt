/*
 * Runs one fixed action per instance, chosen by type at construction, on every click, whichever
 * view was clicked.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

/**
 * ActivitySelectFBR 页的点击分发器。
 *
 * type 含义：
 *  - 0：重新加载列表
 *  - 其他：打开 ActivityFBREdit（startActivityForResult，请求码 111）
 */
class FbrClickListener(private val selectActivity: ActivitySelectFBR, private val type: Int):
        View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                selectActivity.loadFabrics()
            }
            else -> {
                val intentEdit = Intent(selectActivity.context, ActivityFBREdit::class.java)
                // The editor receives selectType under the key "t". Its result returns through
                // selectActivity's activity-result callback.
                intentEdit.putExtra("t", selectActivity.selectType)
                selectActivity.startActivityForResult(intentEdit, 111)
            }
        }
    }
}
