/*
 * Handles the server reply to a size group save sent by SizeGroupEditClickListener. When the reply
 * has success true, it shows the message, returns a newly created SizeGroup with result code 3 and
 * closes the screen. When success is false, the message goes to handleLoginError. onFinished only
 * hides the loading; unlike the brand callback, it changes no inputs.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SizeGroup
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class SizeGroupSaveCallback(private val activity:ActivitySizeGroupEdit): Callback.CommonCallback<JSONObject>{
    override fun onSuccess(result:JSONObject?){
        val data = result!!
        if(data.getBoolean("success")){
            ToastUtils.showResultToast(activity.context, 10, 1, data.getString("msg"))
            // Only a new group, parsed from the reply's "data" string, is returned; setResult
            // comes before onBackPressed so the result is set when the screen closes.
            if(activity.group == null){
                val group = AppState.gson.fromJson(data.getString("data"), SizeGroup::class.java)
                Intent().also {
                    it.putExtra("data", group)
                    activity.setResult(3, it)
                }
            }
            activity.onBackPressed()
        }else{
            activity.handleLoginError(data.getString("msg"))
        }
    }

    override fun onCancelled(cex:Callback.CancelledException?){}
    override fun onError(ex:Throwable?, isOnCallback:Boolean){
        // Errors show a toast and leave the screen open for another try.
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished(){
        activity.hideLoading(activity.context.getString(R.string.sure))
    }
}
