/*
 * Edits or creates a member charge rule made of a name, goods group, charge amount, gift amount,
 * payment type and an optional voucher with a count. A ChargeEntity passed as the "data" extra
 * switches the screen to edit mode. In that mode initForm fills the form straight from the entity
 * when the rule has no voucher; otherwise it calls queryRuleDetalis to fetch voucher records and
 * find the rule's voucher first. Group and voucher are picked in child screens and come back
 * through onActivityResult. Input changes end in refreshSureButton, which enables submit from the
 * same fields the click handler checks, and submission is handed to ChargeRulerAddClickListener.
 */
package cn.nornefen.yunsung.activity.vip

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.ChargeEntity
import app.vip.listener.ChargeRulerAddClickListener
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.VoucherEntity
import cn.nornefen.yunsung.views.DinTextView
import app.request.GoodsUtils
import app.util.AppConfig
import app.util.MoneyFormatter
import app.util.TipDialogs
import app.util.ToastUtils
import unnamed.CommonUtils
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

class AtyChargeRulerAdd : ActivityBase3() {

    companion object {
        /**
         * Marks a rule with no voucher: initForm compares ChargeEntity.voucher against it to
         * choose between filling the form locally and querying the voucher.
         */
        const val NO_VALUE = 0
    }

    // 充值规则实体
    var chargeEntity: ChargeEntity? = null
    // 组实体
    var goodsGroup: GoodsGroup? = null
    // 代金券
    var voucher: VoucherEntity? = null
    /**
     * The setter gets another JVM name because the default property setter setPaymentType(Int)
     * would clash with the setPaymentType function below; that function is the one that writes
     * this value and also updates the two option views.
     */
    @set:JvmName("setPaymentTypeValue") var paymentType = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.aty_chargeruleradd)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        // The form stays hidden until initForm has data to show, which happens either at once or
        // after the voucher query succeeds.
        findViewById<LinearLayout>(R.id.mains).visibility = View.GONE
        (intent.getSerializableExtra("data"))?.let {
            // A rule passed in as "data" puts the screen in edit mode and reveals the cra_tip
            // notice.
            chargeEntity = it as ChargeEntity
            findViewById<TextView>(R.id.cra_tip).visibility = View.VISIBLE
        }
        findViewById<DinTextView>(R.id.head_title).text = if (chargeEntity == null) "新增充值规则" else "编辑充值规则"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.cra_gp).setOnClickListener {
            // Request code 222 is matched in onActivityResult, where result code 22 carries the
            // picked GoodsGroup; the current group and type 1 are sent along.
            startActivityForResult(Intent(getContext(), ActivitySelectGroup::class.java).putExtra("data", goodsGroup).putExtra("type", 1), 222)
        }
        findViewById<TextView>(R.id.cra_voucher).setOnClickListener {
            // Request code 379 returns the picked VoucherEntity with result code 1.
            startActivityForResult(Intent(getContext(), AtySelectVoucher::class.java).putExtra("data", voucher), 379)
        }
        // Clearing the voucher lets refreshVoucherView hide the voucher row and re-enable and
        // empty the gift field, then the submit state is recomputed.
        findViewById<AppCompatImageView>(R.id.cra_delete).setOnClickListener { voucher = null; refreshVoucherView(); refreshSureButton() }
        findViewById<EditText>(R.id.cra_money).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshSureButton()
            }
        })
        findViewById<EditText>(R.id.cra_giftMoney).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshSureButton()
            }
        })
        findViewById<EditText>(R.id.cra_voucherNum).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshSureButton()
                // With a voucher the gift amount is derived from the count, so each edit of the
                // count recomputes it.
                if (voucher != null) {
                    updateGiftMoney()
                }
            }
        })
        findViewById<TextView>(R.id.cra_sure).setOnClickListener {
            // Checks run in the order name, group, amount, then voucher count; the first failure
            // shows a toast and stops, so only a form that passes all of them reaches the
            // listener.
            val sname = findViewById<EditText>(R.id.cra_name).text.toString().trim()
            if (TextUtils.isEmpty(sname)) {
                ToastUtils.showToast(getContext(), 2, "请输入规则名称")
                return@setOnClickListener
            }
            if (goodsGroup == null) {
                ToastUtils.showToast(getContext(), 2, "请输入选择商品组")
                return@setOnClickListener
            }
            if (AdapterUtils.getDoubleText(findViewById<EditText>(R.id.cra_money)) <= 0) {
                ToastUtils.showToast(getContext(), 2, "请输入必须大于0的消费金额")
                return@setOnClickListener
            }
            if (voucher != null) {
                val voucherNum = findViewById<EditText>(R.id.cra_voucherNum).text.toString().trim()
                // A count is required only when a voucher is selected, and an empty or
                // non-positive count is rejected.
                if (TextUtils.isEmpty(voucherNum) || voucherNum.toInt() <= 0) {
                    ToastUtils.showToast(getContext(), 2, "请输入必须大于0的代金券数量")
                    return@setOnClickListener
                }
            }
            ChargeRulerAddClickListener(this, ChargeRulerAddClickListener.ACTION_SUBMIT).onClick(it)
        }
        // Option cra_pone maps to payment type 0 and cra_pMore to 1.
        findViewById<LinearLayout>(R.id.cra_pone).setOnClickListener { setPaymentType(0) }
        findViewById<LinearLayout>(R.id.cra_pMore).setOnClickListener { setPaymentType(1) }
        // The retry view is shown only by a failed voucher query, so retry reruns that query.
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener {
            queryRuleDetalis()
        }
        initForm()
    }

    /**
     * 预设规则详情
     */
    fun initForm() {
        // Unless CommonUtils.containsSplit accepts the current user for "734", the screen shows a
        // toast and closes; this check runs for both new and edited rules.
        if (!CommonUtils.containsSplit(AppConfig.currentUser, "734")) {
            ToastUtils.showToast(getContext(), 2, "没有新增权限")
            onBackPressed()
            return
        } else {
            val entity = chargeEntity
            // No rule means a new one, so the form is shown empty.
            if (entity == null) {
                findViewById<LinearLayout>(R.id.mains).visibility = View.VISIBLE
                clearForm()
                return
            }
            // A rule without a voucher is filled straight from the entity, including its stored
            // gift amount, so no request is needed; per is parsed as the payment type.
            if (entity.voucher == NO_VALUE) {
                findViewById<LinearLayout>(R.id.mains).visibility = View.VISIBLE
                findViewById<EditText>(R.id.cra_name).setText(chargeEntity!!.rulename)
                findViewById<EditText>(R.id.cra_money).setText(chargeEntity!!.charge)
                findViewById<EditText>(R.id.cra_giftMoney).setText(chargeEntity!!.gift)
                setPaymentType(entity.per!!.toInt())
                goodsGroup = GoodsGroup().apply { gname = entity.gname; id = entity.mgroup }
                AdapterUtils.setGroupName(goodsGroup, findViewById<TextView>(R.id.cra_gp))
                refreshSureButton()
                return
            }
        }
        // Reached only for an edited rule that has a voucher.
        queryRuleDetalis()
    }

    /**
     * 获取规则详情
     */
    fun queryRuleDetalis() {
        showLoadingDialog()
        // The error view is hidden before each attempt so a retry starts clean; onFinished
        // dismisses the loading dialog whatever the outcome.
        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val json = RequestParams(AppConfig.voucherVrecordUrl)
        // Posts the company id as "com" and the rule's voucher id as "id" to voucherVrecordUrl,
        // each handed to AdapterUtils with a "%d" pattern.
        AdapterUtils.addFormattedParam(arrayOf<Any?>(AppConfig.currentUser!!.company), 1, "%d", "format(format, *args)", json, "com")
        AdapterUtils.formatBodyParameterAndGetHttp(arrayOf<Any?>(chargeEntity!!.voucher), 1, "%d", "format(format, *args)", json, "id")
            .post(json, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // A failed request shows the retry view while the form stays hidden.
                findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
            }

            override fun onSuccess(p0: JSONObject?) {
                val bodyJson = p0
                val isSuccess = bodyJson?.getBoolean("success")!!
                if (isSuccess) {
                    val arr = ArrayList<VoucherEntity>()
                    // Each element of the data array becomes a VoucherEntity, with numeric fields
                    // read by getInt and the rest as strings.
                    val vouList: JSONArray = bodyJson!!.getJSONArray("data")!!
                    if (vouList.length() > 0) {
                        for (i in 0 until vouList.length()) {
                            val js = vouList.getJSONObject(i)
                            val entity = VoucherEntity()
                            entity.id = js.getInt("id")
                            entity.vname = js.getString("vname")
                            entity.turnover = js.getString("turnover").toString()
                            entity.std = js.getString("std").toString()
                            entity.point = js.getInt("point")
                            entity.price = js.getString("price").toString()
                            entity.valid = js.getInt("valid")
                            entity.contype = js.getInt("contype")
                            entity.maxown = js.getInt("maxown")
                            entity.provide = js.getInt("provide")
                            entity.claimed = js.getInt("claimed")
                            entity.ramain = js.getInt("ramain")
                            entity.jtime = js.getString("jtime")
                            entity.psdate = js.getString("psdate")
                            entity.pedate = js.getString("pedate")
                            entity.usdate = js.getString("usdate")
                            entity.uedate = js.getString("uedate")
                            entity.operator = js.getString("operator")
                            entity.stores = js.getString("stores")
                            entity.mergesame = js.getInt("mergesame")
                            arr.add(entity)
                        }
                    }
                    // The rule's voucher must be in the returned list; otherwise a confirm dialog
                    // says so, confirming leaves the screen, and the form is never shown.
                    val found = arr.find { it.id == chargeEntity!!.voucher }
                    if (found == null) {
                        TipDialogs.showConfirm(getContext(), "没有查询到使用的代金券，请检查后台设置", object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                onBackPressed()
                            }

                            override fun cancel() {}
                        })
                        return
                    }
                    voucher = found
                    // voucher is assigned before the count is set, so the count's TextWatcher,
                    // firing on setText, already computes the gift. The stored gift is not loaded
                    // in this branch because with a voucher the gift is derived from the count.
                    findViewById<EditText>(R.id.cra_voucherNum).setText(String.format("%d", chargeEntity!!.vnum))
                    refreshVoucherView()
                    findViewById<EditText>(R.id.cra_name).setText(chargeEntity!!.rulename)
                    findViewById<EditText>(R.id.cra_money).setText(chargeEntity!!.charge)
                    setPaymentType(chargeEntity!!.per!!.toInt())
                    goodsGroup = GoodsGroup()
                    goodsGroup?.gname = chargeEntity!!.gname
                    goodsGroup?.id = chargeEntity!!.mgroup
                    AdapterUtils.setGroupName(goodsGroup, findViewById<TextView>(R.id.cra_gp))
                    findViewById<LinearLayout>(R.id.mains).visibility = View.VISIBLE
                    refreshSureButton()
                } else {
                    // A response with success false passes its msg to handleLoginError.
                    handleLoginError(bodyJson!!.getString("msg"))
                }
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 重置表单为空
     */
    fun clearForm() {
        findViewById<EditText>(R.id.cra_name).setText("")
        goodsGroup = null
        findViewById<TextView>(R.id.cra_gp).text = ""
        findViewById<EditText>(R.id.cra_money).setText("")
        voucher = null
        findViewById<TextView>(R.id.cra_voucher).text = ""
        findViewById<EditText>(R.id.cra_giftMoney).setText("")
        // Payment type resets to 0, and the submit button ends up disabled because no group is
        // set.
        setPaymentType(0)
        refreshSureButton()
    }

    /**
     * 刷新代金券显示
     */
    fun refreshVoucherView() {
        if (voucher == null) {
            findViewById<AppCompatImageView>(R.id.cra_delete).visibility = View.GONE
            voucher = null
            // With no voucher the gift field becomes editable again and is emptied, so a gift
            // derived from an earlier voucher is not kept.
            findViewById<TextView>(R.id.cra_voucher).text = ""
            findViewById<LinearLayout>(R.id.cra_voucherView).visibility = View.GONE
            findViewById<EditText>(R.id.cra_giftMoney).isEnabled = true
            findViewById<EditText>(R.id.cra_giftMoney).setText("")
            findViewById<View>(R.id.cra_voucherDiver).visibility = View.GONE
        } else {
            findViewById<View>(R.id.cra_voucherDiver).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.cra_delete).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cra_voucher).text = voucher!!.vname
            findViewById<LinearLayout>(R.id.cra_voucherView).visibility = View.VISIBLE
            // With a voucher the gift is computed rather than typed, so the field is locked and
            // recalculated from the current count.
            findViewById<EditText>(R.id.cra_giftMoney).isEnabled = false
            updateGiftMoney()
        }
    }

    fun setPaymentType(i: Int) {
        // Only 0 and 1 select an option; any other value deselects both but is still stored.
        findViewById<LinearLayout>(R.id.cra_pone).isSelected = i == 0
        findViewById<LinearLayout>(R.id.cra_pMore).isSelected = i == 1
        paymentType = i
    }

    /**
     * 按代金券数量计算赠送金额
     */
    fun updateGiftMoney() {
        // The gift is the voucher's turnover times the count. For example, turnover "20" and count
        // "3" give 60.0, which MoneyFormatter then formats; an empty count writes "0.00" instead.
        val giftStr = findViewById<EditText>(R.id.cra_voucherNum).text.toString()
        if (TextUtils.isEmpty(giftStr)) {
            findViewById<EditText>(R.id.cra_giftMoney).setText("0.00")
            return
        }
        val gift = voucher!!.turnover!!.toDouble() * giftStr.toInt().toDouble()
        findViewById<EditText>(R.id.cra_giftMoney).setText(MoneyFormatter.format(gift))
    }

    /**
     * 刷新提交按钮状态
     */
    fun refreshSureButton() {
        // The delete icon follows whether a voucher is set.
        findViewById<AppCompatImageView>(R.id.cra_delete).visibility = if (voucher != null) View.VISIBLE else View.GONE
        // Without a voucher the button needs a group, a name and an amount above 0; with a voucher
        // the count must also be filled and above 0.
        findViewById<TextView>(R.id.cra_sure).isEnabled = if (voucher != null) {
            goodsGroup != null && !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.cra_name)) && !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.cra_money)) && AdapterUtils.getDoubleText(findViewById<EditText>(R.id.cra_money)) > 0
                    && !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.cra_voucherNum)) && findViewById<EditText>(R.id.cra_voucherNum).text.toString().toInt() > 0
        } else {
            goodsGroup != null && !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.cra_name)) && !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.cra_money)) && AdapterUtils.getDoubleText(findViewById<EditText>(R.id.cra_money)) > 0
        }
    }

    /**
     * Only the group (222) and voucher (379) picks fall through to refreshSureButton. Other
     * request codes return early, and 3344 rebuilds the form through initForm.
     */
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        if (i == 222) {
            // Any other result code, or a null extra, keeps the current group.
            if (i2 == 22) {
                val data = intent?.getSerializableExtra("data")
                if (data != null) {
                    goodsGroup = data as GoodsGroup
                    AdapterUtils.setGroupName(goodsGroup, findViewById<TextView>(R.id.cra_gp))
                }
            }
        } else if (i == 379) {
            if (i2 == 1) {
                val data = intent?.getSerializableExtra("data")
                if (data != null) {
                    voucher = data as VoucherEntity
                    refreshVoucherView()
                }
            }
        } else {
            if (i == 3344) {
                initForm()
            }
            return
        }
        refreshSureButton()
    }

    override fun onBackPressed() {
        // When the inherited dismissed flag is set, result code 1 is returned to the caller.
        if (dismissed) setResult(1)
        super.onBackPressed()
    }
}
