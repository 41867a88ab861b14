/*
 * Handles the sort editor's buttons by action code. Action 0 opens the parent-sort picker, 1 opens
 * the group editor, 2 builds and posts the save request, and 3 switches the type to SecSort and
 * closes the extra popup. Any other code only closes that popup. The save reply is handled by
 * SortEditCallback, which also dismisses the loading dialog shown here.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R as AppR
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.SortEntity
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState
import unnamed.CommonUtils
import app.request.GoodsUtils

class SortEditClickListener2(private val sortEdit: ActivitySortEdit, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val intent = Intent(sortEdit.context, ActivitySelectSort::class.java)
                intent.putExtra("data", sortEdit.topSort)
                // The picker asks for the level above the one being edited. For example, a SubSort
                // or TopSort asks for SecSort, and a SecSort asks for TopSort.
                val str = if (sortEdit.sortType != "SecSort") "SecSort" else "TopSort"
                intent.putExtra("t", str)
                // Request code 557 tags the picked parent sort, and 222 below tags the group
                // editor's result.
                sortEdit.startActivityForResult(intent, 557)
                sortEdit.overridePendingTransition(AppR.anim.push_bottom_in, AppR.anim.zoomout)  //底部弹出动画
                return
            }
        }
        when (action) {
            1 -> {
                sortEdit.startActivityForResult(Intent(sortEdit.context, ActivityGroupEdit::class.java), 222)
                return
            }
        }
        when (action) {
            2 -> {
                sortEdit.showLoadingDialog()
                // The URL chooses update or create. Both requests carry the token, the company
                // and, as key, the name typed in the edit field.
                val params = RequestParams(if (sortEdit.isEditMode) AppState.sortEditUrl else AppState.sortAddUrl)
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                CommonUtils.addTextParameter(sortEdit.findViewById<EditText>(R.id.sort_edit_et), params, "key")
                val str: String?
                val intValue: Int?
                if (sortEdit.isEditMode) {
                    val entity = sortEdit.editingSort!!
                    params.addBodyParameter("up", entity.uppersort.toString())
                    params.addBodyParameter("old", sortEdit.editingSort!!.sortname)
                    CommonUtils.addAccountParameter(AppState.currentUser, params, "act")
                    params.addBodyParameter("cgid", sortEdit.editingSort!!.comgroup.toString())
                    params.addBodyParameter("id", sortEdit.editingSort!!.id.toString())
                    str = sortEdit.editingSort!!.sortlevel
                } else {
                    val requiredCompanyGroup: GoodsGroup
                    if (sortEdit.sortType == "TopSort") {
                        requiredCompanyGroup = sortEdit.selectedGroup!!
                        intValue = requiredCompanyGroup.id
                    } else {
                        val entity = sortEdit.topSort!!
                        intValue = entity.comgroup
                    }
                    params.addBodyParameter("cgid", intValue.toString())
                    val upSort = if (sortEdit.sortType == "TopSort") {
                        "0"
                    } else {
                        val requiredGroupSort: SortEntity = sortEdit.topSort!!
                        requiredGroupSort.id.toString()
                    }
                    params.addBodyParameter("up", upSort)
                    str = sortEdit.sortType
                }
                // t carries the level of the sort being saved: the stored level when editing,
                // sortType when creating.
                params.addBodyParameter("t", str)
                x.http().post(params, SortEditCallback(sortEdit))
                return
            }
        }
        when (action) {
            3 -> {
                // sortType changes before the popup closes, so any code that reads it afterwards
                // sees SecSort.
                sortEdit.sortType = "SecSort"
                sortEdit.extraSortHolder!!.dismiss()
                return
            }
        }
        // Any other action code only closes the popup and leaves sortType unchanged.
        sortEdit.extraSortHolder!!.dismiss()
    }
}
