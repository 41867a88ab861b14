/*
 * Lets the user pick a member and then open voucher exchange for that member. The exchange button
 * stays disabled until the member picker (request 186) returns a member with result code 1, and
 * the chosen VipEntity is passed on to ActivityExchangeVoucher. Whenever request 380 returns,
 * whatever its result code, the member is fetched again from memberInfoUrl, replacing vip, and the
 * points and balance line is redrawn.
 */
package cn.nornefen.yunsung.activity.vip

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.clickhandler.SwitchClickListener
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import cn.nornefen.yunsung.entity.VipEntity
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 *  主要 功能： 会员积分兑换：选择会员后进入代金券兑换
 */
class AtyVipExchange : ActivityBase3() {

    /**
     * Null until a member is chosen. The 380 path uses it with !!, and it is reached only through
     * the exchange button, which is enabled only after a member is set.
     */
    var vip: VipEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_vip_exchange)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<TextView>(R.id.head_title).text = "积分兑换"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(SwitchClickListener(8, this))
        findViewById<TextView>(R.id.ve_vip).setOnClickListener {
            startActivityForResult(Intent(context, ActivitySelectVip::class.java), 186)
            overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
        }
        findViewById<TextView>(R.id.ve_exchange).setOnClickListener {
            // vip?.let makes a tap with no member do nothing.
            vip?.let { startActivityForResult(Intent(context, ActivityExchangeVoucher::class.java).putExtra("data", it), 380) }
        }
        // Disabled until the first member comes back from the picker.
        findViewById<TextView>(R.id.ve_exchange).isEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 186 && resultCode == 1 && data != null) {
            vip = data.getSerializableExtra("data") as VipEntity
            findViewById<TextView>(R.id.ve_vip).text = String.format("%s(%s)", vip!!.nickname, vip!!.account)
            // A null point count shows 0 and a null wallet shows 0.00.
            findViewById<TextView>(R.id.ve_info).text = String.format("当前积分:%s  余额:%s", vip!!.curpoint ?: "0", vip!!.wallet ?: "0.00")
            findViewById<TextView>(R.id.ve_exchange).isEnabled = true
        }
        if (requestCode == 380) { // after an exchange: the member's points and balance as the server now holds them
            val params = RequestParams(AppState.memberInfoUrl)
            GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
            // The account of the current member identifies whose data to fetch, sent along with
            // the user's token.
            params.addBodyParameter("tkn", AppState.currentUser!!.token)
            params.addBodyParameter("acc", vip!!.account)
            x.http().post(params, object : Callback.CommonCallback<JSONObject> {
                override fun onSuccess(result: JSONObject?) {
                    if (result!!.getBoolean("success")) {
                        // Replaces vip with the server's copy parsed by gson, so later exchanges
                        // start from the updated member.
                        vip = AppState.gson.fromJson(result.getString("data"), VipEntity::class.java)
                        findViewById<TextView>(R.id.ve_info).text = String.format("当前积分:%s  余额:%s", vip!!.curpoint ?: "0", vip!!.wallet ?: "0.00")
                    } else handleLoginError(result.getString("msg"))
                }
                // A network failure only shows a toast, and the info line keeps its old values.
                override fun onError(ex: Throwable?, isOnCallback: Boolean) = ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                override fun onCancelled(cex: Callback.CancelledException?) {}
                override fun onFinished() {}
            })
        }
    }

    override fun onBackPressed() {
        // Back closes the screen with the zoom transition.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
