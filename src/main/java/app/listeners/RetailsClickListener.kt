/*
 * Handles one click on the retail screen, doing one of two things depending on which public
 * constructor built the listener. Action 0 closes the guide dialog, records the chosen guide and
 * posts a retail-guide request whose reply goes to RetailsVipCallback for the same row and column.
 * Action 1 changes the quantity at that cell, asking for confirmation through RetailsTypeCallback
 * first when the item carries a particular promotion.
 */
package app.listeners

import android.view.View
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.entity.ColorSize
import app.request.GoodsUtils
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState
import app.util.TipDialogs
import unnamed.RequestUtils

class RetailsClickListener private constructor(
        private val action:Int,
        private val colorSize: ColorSize,
        private val activity:FragmentYcRetails,
        private val row: Int,
        private val column: Int):View.OnClickListener{
    /**
     * The two public constructors differ only in argument order: activity first selects action 0,
     * colorSize first selects action 1.
     */
    constructor(activity: FragmentYcRetails, colorSize: ColorSize,row: Int,column: Int):this(0,colorSize,activity,row,column)
    constructor(colorSize: ColorSize,activity: FragmentYcRetails,row: Int,column: Int):this(1,colorSize,activity,row,column)

    override fun onClick(v: View?) {
        when(action){
            0->{
                // guideDialog must already exist, or the !! throws before anything else happens.
                activity.guideDialog!!.dismiss()
                val id = colorSize.tempGuide
                activity.selectedGuide =id
                activity.showLoading()
                val params = RequestParams(AppState.retailGuideUrl)
                RequestUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                GoodsUtils.addCompanyParam(AppState.currentUser,params,"com")
                params.addBodyParameter("st",AppState.currentUser!!.store.toString())
                x.http().post(params,RetailsVipCallback(activity,row, column))
            }
            else->{
                // The confirm dialog warns that changing the quantity restores repriced items to
                // their original price; without a promotion, or with any other promotion id, the
                // quantity is updated directly.
                if (colorSize.currentProm != null && AdapterUtils.getPromId(colorSize) == -5){
                    TipDialogs.showCustomConfirm(activity.context,"修改数量会把整单改价商品恢复成原价，是否继续执行？","否",RetailsTypeCallback(activity,row, column))
                 }else
                    activity.updateQuantity(row, column,3 ,true)
            }
        }
    }
}
