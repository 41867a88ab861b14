/*
 * Shows the charge rules of one store's member group in a list so that one can be picked. The
 * caller passes a StoreEntity as "st", whose membergroup selects the rules. It may also pass the
 * current ChargeEntity as "data", which the adapter receives as selectCharge. Item taps go to
 * SelectChargeItemListener, and loadChargeRules fills the adapter at start and again from the
 * retry button.
 */
package cn.nornefen.yunsung.activity.vip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.ChargeEntity
import cn.nornefen.yunsung.entity.StoreEntity
import app.adapter.SelectGroupAdapter
import app.vip.listener.SelectChargeItemListener
import app.util.AppConfig
import app.util.ToastUtils
import unnamed.CommonUtils
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

class AtySelectCharge : ActivityBase3() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var adapter: SelectGroupAdapter? = null
    var store: StoreEntity? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_select_group)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)
        findViewById<AppCompatImageView>(R.id.sp_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.select_group_title).text = "请选择充值规则"
        findViewById<RecyclerView>(R.id.select_group_rv).layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        // The "st" extra must be a StoreEntity: the cast fails without it, and loadChargeRules
        // dereferences store with !!.
        store = intent.getSerializableExtra("st") as StoreEntity
        adapter = SelectGroupAdapter(getContext(), SelectChargeItemListener(this))
        // A missing "data" extra leaves no preselected rule.
        adapter!!.selectCharge = if (intent.getSerializableExtra("data") == null) null else intent.getSerializableExtra("data") as ChargeEntity
        findViewById<RecyclerView>(R.id.select_group_rv).adapter = adapter
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener { loadChargeRules() }
        findViewById<TextView>(R.id.select_group_empTv).text = "还没有充值规则哦~"
        // The add entry is visible only when CommonUtils.containsSplit accepts the current user
        // for "734".
        findViewById<TextView>(R.id.select_group_add).visibility = if (CommonUtils.containsSplit(AppConfig.currentUser, "734")) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.select_group_add).setOnClickListener { }
        loadChargeRules()
    }

    /**
     * 获取门店会员组的充值规则
     */
    fun loadChargeRules() {
        // The inherited flagL decides how failures appear: when set, the retry view is hidden here
        // and shown on error; otherwise an error only shows a toast.
        if (flagL) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }
        showLoadingDialog()
        val params = RequestParams(AppConfig.mchargeRecordsUrl)
        AdapterUtils.addFormattedParam(arrayOf<Any?>(AppConfig.currentUser!!.company), 1, "%d", "format(format, *args)", params, "com")
        // Sends the company id as "com" and the store's member group as "mgid" to
        // mchargeRecordsUrl.
        AdapterUtils.formatBodyParameterAndGetHttp(arrayOf<Any?>(store!!.membergroup), 1, "%d", "format(format, *args)", params, "mgid")
            .post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(p0: JSONObject?) {
                val bodyJson = p0
                val isSuccess = bodyJson?.getBoolean("success")!!
                if (isSuccess) {
                    var vouList: JSONArray = bodyJson!!.getJSONArray("data")!!
                    val arr = ArrayList<ChargeEntity>()
                    if (vouList.length() > 0) {
                        for (i in 0 until vouList.length()) {
                            val entity = ChargeEntity()
                            // Each data element is parsed by ChargeEntity.setJs.
                            entity.setJs(vouList.getJSONObject(i))
                            arr.add(entity)
                        }
                    }
                    // The list is replaced rather than appended, so a retry never duplicates
                    // rules; an empty data array leaves zero items and shows the empty view.
                    adapter!!.items = arr
                    adapter!!.notifyDataSetChanged()
                    findViewById<LinearLayout>(R.id.select_group_emp).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else {
                    handleLoginError(bodyJson!!.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (flagL) {
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
                }
            }

            override fun onFinished() {
                // Runs after both success and error, so the loading dialog closes either way.
                dismissLoadingDialog()
            }
        })
    }


    override fun onBackPressed() {
        // Closes with the zoomin and push_bottom_out animations instead of the default transition.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }
}
