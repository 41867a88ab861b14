/*
 * Handles taps on entries in the sort manager's group list. onEdit stores the tapped entry as the
 * activity's pendingSort, shows a loading dialog, hides the network-error view, and posts a
 * "SubSort" request for that entry's child sorts. The response goes to a
 * SortManagerRequestCallback bound to the same activity. onSelect skips the network and opens
 * ActivitySortEdit in edit mode for the tapped entry.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter
import cn.nornefen.yunsung.entity.SortEntity
import app.util.AppState
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

class SortAdapterListener(private val mTarget: ActivitySortManager) : GoodsGroupAdapter.GoodsGroupListener {

    override fun onEdit(data: SortEntity) {
        mTarget.apply {
            // pendingSort is assigned first because the body parameters below read cgid and up
            // from it rather than from data.
            pendingSort = data
            showLoadingDialog()
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).gone()
            val params = RequestParams(AppState.sortRecordsUrl)
            CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
            params.run {
                // AppState.currentUser must be set; if it is null, this throws after the loading
                // dialog is already showing.
                addBodyParameter("com", AppState.currentUser!!.company.toString())
                addBodyParameter("t", "SubSort")
                addBodyParameter("cgid", pendingSort!!.comgroup.toString())//集团ID
                addBodyParameter("lt", "1")
                // The tapped entry's id is sent as the parent, so the server is asked for entries
                // one level below it.
                addBodyParameter("up", pendingSort!!.id.toString())//父id
            }
            x.http().post(params, SortManagerRequestCallback(mTarget))
        }
    }

    override fun onSelect(data: SortEntity) {
        // 打开分类编辑页面
        mTarget.startActivity(Intent(mTarget.context, ActivitySortEdit::class.java).apply {
            putExtra("data", data)
            // The entry is sent with "isEdit" true and type "SecSort", so the editor opens on this
            // existing record.
            putExtra("t", "SecSort")
            putExtra("isEdit",true)
        })
    }
}
