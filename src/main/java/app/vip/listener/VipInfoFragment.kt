/*
 * Shows one member's details. On each resume it posts the member's card id, with company and
 * token, to the member detail URL. It copies the returned "data" items into vipEntity and onto the
 * labels. The active flag from BaseFragment controls the views: while it is true, content and
 * error views are hidden before a request and the error view shows on failure. The first
 * successful response sets active false, so later failures keep the last shown details.
 */
package app.vip.listener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callback.BaseFragment
import app.clickhandler.SwitchClickListener
import app.request.GoodsUtils
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.VipEntity
import kotlinx.android.synthetic.main.fragment_vip_info.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

class VipInfoFragment : BaseFragment() {

    /**
     * Must be set before loadVipInfo runs, because the request reads its cardid with !!. Each
     * successful response writes into this same object.
     */
    var vipEntity = null as VipEntity?

    fun loadVipInfo(){
        if(active){
            itemNetWrong_view.visibility = View.GONE
            mains.visibility = View.GONE
        }
        // The progress shown here is closed in onFinished, which xUtils calls after success, error
        // or cancellation.
        showProgress()
        val params = RequestParams(AppState.memberDetailUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        params.addBodyParameter("id", vipEntity!!.cardid.toString())
        params.addBodyParameter("t", "1")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // When "success" is false, no view changes and no error view appears.
                if(result!!.getBoolean("success")){
                    active = false
                    // The content is made visible before parsing, so an empty "data" array still
                    // reveals it with its earlier text.
                    mains.visibility = View.VISIBLE
                    val array = result.getJSONArray("data")
                    val len = array.length()
                    var i = 0
                    // Every item writes into the same entity and labels, so with several items the
                    // last one is what stays on screen.
                    while (i < len){
                        val item = array.getJSONObject(i)
                        if(vipEntity == null){
                            vipEntity = VipEntity()
                        }
                        val entity = vipEntity!!
                        // getString and getInt need each listed key to be present in the item.
                        entity.account = item.getString("account")
                        entity.sname = item.getString("sname")
                        entity.stname = item.getString("stname")
                        entity.curpoint = item.getString("curpoint")
                        entity.accpoint = item.getString("accpoint")
                        entity.wallet = item.getString("wallet")
                        entity.award = item.getString("award")
                        entity.commission = item.getString("commission")
                        entity.discount = item.getString("discount")
                        entity.bmonthdiscount = item.getString("bmonthdiscount")
                        entity.bdaydiscount = item.getString("bdaydiscount")
                        entity.recentp = item.getString("recentp")
                        entity.birthday = item.getString("birthday")
                        entity.gender = item.getInt("gender")
                        entity.jtime = item.getString("jtime")
                        entity.expiredDate = item.getString("expiredDate")
                        entity.wechatopen = item.getString("wechatopen")
                        entity.operator = item.getString("operator")
                        // nickname is not among the parsed keys, so this label shows whatever
                        // vipEntity already held.
                        vipD_nickName.text = entity.nickname
                        vipD_vRange.text = entity.sname
                        vipD_st.text = entity.stname
                        vipD_tel.text = entity.account
                        vipD_cPoint.text = entity.curpoint
                        vipD_sPoint.text = entity.accpoint
                        vipD_wallet.text = entity.wallet
                        vipD_award.text = entity.award
                        vipD_gift.text = entity.commission
                        // This label and vipD_buyCount have no parsed field and are cleared on
                        // every load.
                        vipD_dMoney.text = ""
                        vipD_dis.text = entity.discount
                        vipD_mDis.text = entity.bmonthdiscount
                        vipD_dDis.text = entity.bdaydiscount
                        vipD_buyCount.text = ""
                        vipD_buyTime.text = entity.recentp
                        vipD_bir.text = entity.birthday
                        // Gender 1 shows 男, any other number such as 2 shows 女, and null leaves
                        // the label empty.
                        vipD_sex.text = if(entity.gender == null) "" else if(entity.gender == 1) "男" else "女"
                        vipD_jTime.text = entity.jtime
                        vipD_oTime.text = entity.expiredDate
                        // Any value other than null, empty or zero shows 已关注.
                        vipD_wx.text = if(!item.isNull("wechatopen") && entity.wechatopen!!.isNotEmpty() && entity.wechatopen != "0") "已关注" else ""
                        vipD_hPerson.text = entity.operator
                        i++
                    }
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // The content is swapped for the error view only while active is still true, that
                // is, before any successful load.
                if(active){
                    mains.visibility = View.GONE
                    itemNetWrong_view.visibility = View.VISIBLE
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onFinished() {
                dismissProgress()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        itemNetWrong_retry.setOnClickListener(SwitchClickListener(9, this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_vip_info, container, false)

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the details after returning from another screen. The
        // synthetic view lookups work here because onCreateView has already inflated the layout.
        loadVipInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    companion object {
        
        const val defaultIndex = 0
    }
}
