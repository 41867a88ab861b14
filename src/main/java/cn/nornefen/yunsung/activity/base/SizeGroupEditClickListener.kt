/*
 * Button handler for ActivitySizeGroupEdit. Action 0 goes back. Any other action builds a save
 * request from selectedSizes and the name field, and posts it through xUtils. With no existing
 * group it targets the add URL; otherwise it targets the edit URL and sends the group's id.
 * SizeGroupSaveCallback handles the reply and hides the loading shown here.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import app.request.GoodsUtils
import org.xutils.x
import org.xutils.http.RequestParams
import app.util.AppState
import unnamed.CommonUtils

class SizeGroupEditClickListener(private val activity:ActivitySizeGroupEdit, private val action:Int):View.OnClickListener{
    override fun onClick(view:View?){
        when(action){
            0->{
                activity.onBackPressed()
            }
            else->{
                activity.showLoading()
                // arra collects size names through AdapterUtils.appendSizeName; arrb collects ids,
                // each followed by a comma.
                val arra = StringBuilder()
                val arrb = StringBuilder()
                activity.selectedSizes.forEach {
                    arrb.append("${it.id},")
                    AdapterUtils.appendSizeName(it, StringBuilder(), ',', arra)
                }
                // drop the trailing separator
                val sb = arra.toString().subSequence(0, arra.toString().length - 1).toString()
                // Needs at least one selected size, since an empty builder gives subSequence(0,
                // -1); for example, ids 4 and 9 give "4,9," and then "4,9".
                val ai = arrb.toString().subSequence(0, arrb.toString().length - 1).toString()
                RequestParams(if(activity.group == null) AppState.sizeGroupAddUrl else AppState.sizeGroupEditUrl
                ).also {
                    // Token and company are added from the current user under "tkn" and "com".
                    CommonUtils.addTokenParameter(AppState.currentUser, it, "tkn")
                    GoodsUtils.addCompanyParam(AppState.currentUser, it, "com")
                    // The name is sent as "key", taken from brand_edit_et.
                    it.addBodyParameter("key", activity.findViewById<EditText>(R.id.brand_edit_et).text.toString())
                    it.addBodyParameter("szs", sb)
                    it.addBodyParameter("szsid", ai)
                    // Only an edit sends "id", matching the choice of the edit URL above.
                    activity.group?.also { group0 ->
                        it.addBodyParameter("id", group0.id.toString())
                    }
                    x.http().post(it, SizeGroupSaveCallback(activity))
                }
            }
        }
    }
}
