/*
 * Handles the server reply to a brand save started from ActivityBrandEdit. When the reply has
 * success true, it shows the message, hands a newly created Brand back to the caller and closes
 * the screen. When success is false, the message goes to handleLoginError instead. onFinished
 * restores the loading state and the input fields.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.entity.Brand
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class BrandEditSaveCallback(private val activity:ActivityBrandEdit): Callback.CommonCallback<JSONObject>{
    override fun onFinished(){
        activity.hideLoading(activity.context.getString(cn.nornefen.eyunshang.R.string.sure))
        activity.findViewById<EditText>(R.id.brand_edit_et).isEnabled = true
        // The group field is enabled only when no existing brand is being edited, so only a new
        // brand can pick its group.
        activity.findViewById<TextView>(R.id.brand_edit_group).isEnabled = activity.brand == null
    }

    override fun onSuccess(result:JSONObject?){
        val data = result!!
        if(data.getBoolean("success")){
            ToastUtils.showResultToast(activity.context, 10, 1, data.getString("msg"))
            // Only a newly created brand is returned, parsed from the reply's "data" string; when
            // an existing brand is edited, no result is set here.
            if(activity.brand == null){
                val fromJson = AppState.gson.fromJson(data.getString("data"), Brand::class.java)
                Intent().also {
                    it.putExtra("data", fromJson)
                    // setResult runs before onBackPressed so result code 2 and the "data" extra
                    // are in place when the screen closes.
                    activity.setResult(2, it)
                }
            }
            activity.onBackPressed()
        }else{
            activity.handleLoginError(data.getString("msg"))
        }
    }

    override fun onCancelled(cex:Callback.CancelledException?){}
    override fun onError(ex:Throwable?, isOnCallback:Boolean){
        // Errors only show the network toast and leave the screen open.
        ToastUtils.showToast(activity.context, 2, activity.context.getString(cn.nornefen.eyunshang.R.string.netWrong))
    }
}
