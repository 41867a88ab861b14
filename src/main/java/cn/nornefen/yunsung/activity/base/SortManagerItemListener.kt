/*
 * Responds to taps on a top-level sort in the manager. onEdit records the sort as current and
 * posts a request for its second-level sorts, which SortManagerCallback answers. onSelect opens
 * the sort edit screen for that entity under request code 3344.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter
import cn.nornefen.yunsung.entity.SortEntity
import app.util.AppState
import unnamed.CommonUtils
import org.xutils.x
import org.xutils.http.RequestParams

class SortManagerItemListener(owner: ActivitySortManager) : GoodsGroupAdapter.GoodsGroupListener {
    val owner: ActivitySortManager = owner
    override fun onEdit(entity: SortEntity) {
        // currentSort is set first because the request parameters below read the group and parent
        // id back from it.
        owner.currentSort = entity
        owner.showLoadingDialog()
        // The network error view is hidden before a new attempt so that an earlier failure is not
        // left showing.
        owner.findViewById<RelativeLayout>(id.itemNetWrong_view).setVisibility(View.GONE)
        val params = RequestParams(AppState.getSortRecordsUrl())
        CommonUtils.addTokenParameter(AppState.getCurrentUser(), params, "tkn")
        params.addBodyParameter("com", AppState.getCurrentUser()!!.getCompany().toString())
        params.addBodyParameter("t", "SecSort")
        params.addBodyParameter("cgid", owner.currentSort!!.comgroup.toString())
        params.addBodyParameter("lt", "1")
        params.addBodyParameter("up", owner.currentSort!!.id.toString())
        x.http().post(params, SortManagerCallback(owner))
    }

    override fun onSelect(entity: SortEntity) {
        val intent = Intent(owner.getContext(), ActivitySortEdit::class.java)
        intent.putExtra("data", entity)
        intent.putExtra("t", "TopSort")
        intent.putExtra("isEdit", true)
        owner.startActivityForResult(intent, 3344)
    }

}
