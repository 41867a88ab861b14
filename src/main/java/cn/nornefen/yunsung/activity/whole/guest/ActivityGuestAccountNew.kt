/*
 * Runs a form for recording a new customer bill: store, customer, bill type, status, date, signed
 * amount and quantity, payment fields, and an operator and auditor picked from a list. onCreate
 * wires each view to a numbered listener object, reads an optional customer from the starting
 * intent, then calls resetForm to fill the defaults. Choices come back through
 * onAccountTypeChosen, onStatusChosen, the list popup that loadVipList opens through
 * showVipPicker, and onActivityResult for the store and customer screens. Each of these paths ends
 * in updateSubmitButton, which enables the submit view only while customer, store, status, date
 * and type are all set.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.VipListAdapter
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempVip
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.views.DinTextView

import java.util.Date

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.guest.ui.GuestAccountClickListener
import app.guest.ui.GuestAccountClickListener2
import app.guest.ui.GuestAccountDismissListener
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow

class ActivityGuestAccountNew : ActivityBase3() {
    /**
     * Stays null for company users until a store is picked in onActivityResult; for other users
     * resetForm fixes it to the user's own store.
     */
    var selectedStore: StoreEntity? = null
    var selectedSupplier: SupplierEntity? = null
    /**
     * Holds one of the codes set in onAccountTypeChosen; null after a reset, which keeps the
     * submit view disabled.
     */
    var accountType: String? = null
    /**
     * Holds the code set in onStatusChosen; resetForm clears it to null so a status must be chosen
     * again.
     */
    var accountStatus: String? = null
    var accountDate: String? = null
    /**
     * Both people are lateinit and are first set in resetForm, so refreshOperatorNames must not
     * run before it.
     */
    lateinit var operatorVip: VipEntity
    lateinit var auditorVip: VipEntity
    /**
     * Filled by loadVipList; showVipPicker reads it with a non-null assertion, so the list must be
     * loaded before the picker is opened.
     */
    var vipList: ArrayList<VipEntity>? = null

    var statusPopup: CustomPopupWindow? = null
    var typePopup: CustomPopupWindow? = null
    // 金额 / 数量的符号：1 为正，-1 为负（GuestAccountClickListener 5、6 设为正，GuestAccountClickListener2 4、5 设为负）
    var symbol = 1
    var symbolAmount = 1
    /**
     * Built once on the first showVipPicker call and reused; vipRecycler below is assigned only at
     * that point.
     */
    var vipPopup: CustomPopupWindow? = null
    lateinit var vipRecycler: RecyclerView
    var vipAdapter: VipListAdapter? = null

    /**
     * Shared by every edit field. The submit state depends only on the selection fields, not on
     * typed text, so each keystroke just re-evaluates the same five conditions.
     */
    val amountWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateSubmitButton()
        }
    }

    /**
     * pickerRequest is only passed through to showVipPicker once the list arrives, so the same
     * request serves both operator and auditor picking.
     */
    fun loadVipList(pickerRequest: Int) {
        showLoadingDialog()
        val params = RequestParams(AppState.wholeOperatorUrl)
        params.addParameter("com", AppState.currentUser!!.company.toString())
        params.addParameter("st", AppState.currentUser!!.store.toString())
        // Posts company and store ids; the loading dialog shown above is dismissed in onFinished
        // on both success and error paths.
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(json: JSONObject?) {
                val success = json!!.getBoolean("success")
                if (success) {
                    val vipData = AppState.gson.fromJson(json.toString(), TempVip::class.java) as TempVip
                    // A missing data array becomes an empty list, so the picker still opens, with
                    // no rows.
                    vipList = vipData.data ?: arrayListOf()
                    showVipPicker(pickerRequest)
                } else if (!success) {
                    // A response with success false does not open the picker; its msg text goes to
                    // handleLoginError instead.
                    handleLoginError(json.getString("msg"))
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(cn.nornefen.eyunshang.R.string.netWrong))
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }

            override fun onCancelled(cex: Callback.CancelledException) {}
        })
    }

    /**
     * Called at the end of onCreate, after selectedSupplier has been read from the intent, so the
     * customer text filled below reflects that intent.
     */
    fun resetForm() {
        // Default operator = current user
        operatorVip = VipEntity(AppState.currentUser!!.account, AppState.currentUser!!.nickname, AppState.currentUser!!.id)
        auditorVip = VipEntity(AppState.currentUser!!.account, AppState.currentUser!!.nickname, AppState.currentUser!!.id)

        accountDate = dateFormat.format(Date())

        // Company users may choose any store, so the store view stays clickable; a store user gets
        // their own store filled in and the view disabled.
        if (AppState.currentUser!!.isCompany) {
            selectedStore = null
            findViewById<TextView>(R.id.an_st).isEnabled = true
        } else {
            selectedStore = StoreEntity(AppState.currentUser!!.store, AppState.currentUser!!.stname)
            findViewById<TextView>(R.id.an_st).isEnabled = false
        }
        // an_ck1 and an_ck3 checked with an_ck2 and an_ck4 cleared matches both signs being -1.
        symbol = -1
        findViewById<CheckBox>(R.id.an_ck1).isSelected = true
        // This overrides the initial value of 1. After a reset the quantity sign is always -1.
        symbolAmount = -1
        findViewById<CheckBox>(R.id.an_ck3).isChecked = true
        findViewById<CheckBox>(R.id.an_ck4).isChecked = false
        findViewById<EditText>(R.id.an_money).setText("")
        findViewById<TextView>(R.id.an_guest).apply {
            isEnabled = true
            // Shown as "cusname--shopname", for example "Li--East Shop"; with no customer the text
            // is empty.
            text = selectedSupplier?.let { String.format("%s--%s", it.cusname, it.shopname) } ?: ""
        }
        accountStatus = null
        symbol = -1
        findViewById<CheckBox>(R.id.an_ck1).isChecked = true
        findViewById<CheckBox>(R.id.an_ck2).isChecked = false
        findViewById<EditText>(R.id.an_num).setText("")
        findViewById<TextView>(R.id.an_type).text = ""
        accountType = null
        findViewById<EditText>(R.id.an_bn).setText("")
        findViewById<EditText>(R.id.an_mark).setText("")
        findViewById<EditText>(R.id.an_cash).setText("")
        findViewById<EditText>(R.id.an_pos).setText("")
        findViewById<EditText>(R.id.an_wc).setText("")
        findViewById<EditText>(R.id.an_ap).setText("")
        findViewById<EditText>(R.id.an_wxs).setText("")
        findViewById<EditText>(R.id.an_aps).setText("")
        // Placed after the store branch above, so it shows either the user's store name or an
        // empty text for company users.
        findViewById<TextView>(R.id.an_st).text = if (selectedStore == null) "" else selectedStore!!.stname
        findViewById<TextView>(R.id.an_date).text = accountDate
        findViewById<TextView>(R.id.an_sts).text = ""
        // Writes both names and then re-runs updateSubmitButton, which leaves the button disabled
        // because type and status were just cleared.
        refreshOperatorNames()
        updateSubmitButton()
    }

    @SuppressLint("inflateParams")
    fun showVipPicker(requestCode: Int) {
        // The popup, layout manager and dismiss listener are made only once; later calls reuse
        // them.
        if (vipPopup == null) {
            val view = LayoutInflater.from(context).inflate(cn.nornefen.eyunshang.R.layout.pop_recycle, null)
            vipRecycler = view.findViewById(cn.nornefen.eyunshang.R.id.pop_recycle) as RecyclerView
            vipPopup = CustomPopupWindow(context, view)
            vipRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            vipPopup!!.setOnDismissListener(GuestAccountDismissListener(this, 1))
        }
        // The adapter is rebuilt on every call so that its listener captures the current
        // requestCode; a code other than PICKER_OPERATOR or PICKER_AUDITOR closes the popup
        // without changing either person.
        vipAdapter = VipListAdapter(context, object : VipListAdapter.VipListListener {
            override fun onVipSelected(vip: VipEntity) {
                vipPopup!!.dismiss()
                when (requestCode) {
                    PICKER_OPERATOR -> operatorVip = vip
                    PICKER_AUDITOR -> auditorVip = vip
                }
                refreshOperatorNames()
            }
        })
        vipAdapter!!.list = vipList!!
        vipRecycler.adapter = vipAdapter
        // Dims this window to half opacity while the popup is shown at the bottom of the main
        // layout.
        WindowUtil.setWindowAlpha(this, 0.5f)
        vipPopup!!.showAtLocation(findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.nornefen.eyunshang.R.layout.activity_account_new)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, cn.nornefen.eyunshang.R.color.colorHead)

        // The integer passed to each listener selects the action inside that listener class; the
        // same number means different actions in GuestAccountClickListener and
        // GuestAccountClickListener2.
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(
            GuestAccountClickListener(this, 0)
        )
        findViewById<DinTextView>(R.id.head_title).text = "新增账单"

        findViewById<TextView>(R.id.an_st).setOnClickListener(
            GuestAccountClickListener(this, 2)
        )
        findViewById<TextView>(R.id.an_guest).setOnClickListener(
            GuestAccountClickListener2(this, 2)
        )
        findViewById<TextView>(R.id.an_type).setOnClickListener(
            GuestAccountClickListener(this, 3)
        )
        findViewById<TextView>(R.id.an_sts).setOnClickListener(
            GuestAccountClickListener2(this, 3)
        )
        findViewById<TextView>(R.id.an_date).setOnClickListener(
            GuestAccountClickListener(this, 4)
        )
        findViewById<LinearLayout>(R.id.an_inMoney).setOnClickListener(
            GuestAccountClickListener2(this, 4)
        )
        findViewById<LinearLayout>(R.id.an_pay).setOnClickListener(
            GuestAccountClickListener(this, 5)
        )
        findViewById<EditText>(R.id.an_money).addTextChangedListener(amountWatcher)
        findViewById<LinearLayout>(R.id.an_inStock).setOnClickListener(
            GuestAccountClickListener2(this, 5)
        )
        findViewById<LinearLayout>(R.id.an_outStock).setOnClickListener(
            GuestAccountClickListener(this, 6)
        )
        findViewById<EditText>(R.id.an_num).addTextChangedListener(amountWatcher)
        findViewById<TextView>(R.id.an_opr).setOnClickListener(
            GuestAccountClickListener2(this, 0)
        )
        findViewById<TextView>(R.id.an_aut).setOnClickListener(
            GuestAccountClickListener(this, 1)
        )
        findViewById<EditText>(R.id.an_bn).addTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.an_cash).addTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.an_pos).addTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.an_wc).addTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.an_ap).addTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.an_wxs).addTextChangedListener(amountWatcher)
        findViewById<EditText>(R.id.an_aps).addTextChangedListener(amountWatcher)
        findViewById<TextView>(R.id.an_sure).setOnClickListener(
            GuestAccountClickListener2(this, 1)
        )

        // The customer must be set before resetForm below, which reads it to fill the customer
        // text.
        if (intent.getSerializableExtra("data") != null) {
            selectedSupplier = intent.getSerializableExtra("data") as SupplierEntity
        }

        resetForm()
    }

    /**
     * Enabled only when all five fields are non-null. Example: with store, customer, date and type
     * set but status null, the button stays disabled.
     */
    fun updateSubmitButton() {
        findViewById<TextView>(R.id.an_sure).isEnabled =
            selectedSupplier != null && selectedStore != null &&
                    accountStatus != null && accountDate != null && accountType != null
    }

    /**
     * Any index outside 0 to 3, including negative ones, falls to the last branch; index 4 gives
     * "RedInk".
     */
    fun onAccountTypeChosen(index: Int) {
        typePopup!!.dismiss()
        when (index) {
            0 -> {
                accountType = "InStock"
                findViewById<TextView>(R.id.an_type).text = "客户进货"
            }

            1 -> {
                accountType = "ReStock"
                findViewById<TextView>(R.id.an_type).text = "客户退货"
            }

            2 -> {
                accountType = "Pay"
                findViewById<TextView>(R.id.an_type).text = "客户付款"
            }

            3 -> {
                accountType = "Manual"
                findViewById<TextView>(R.id.an_type).text = "手工记账"
            }

            else -> {
                accountType = "RedInk"
                findViewById<TextView>(R.id.an_type).text = "账目红冲"
            }
        }
        updateSubmitButton()
    }

    /**
     * Both when blocks use the same indices so the shown label and the stored code stay paired; an
     * index outside 0 to 2 stores an empty string, which is non-null and so counts as chosen in
     * updateSubmitButton.
     */
    fun onStatusChosen(index: Int) {
        statusPopup!!.dismiss()
        findViewById<TextView>(R.id.an_sts).text = when (index) {
            0 -> "保存"
            1 -> "提交"
            2 -> "已审核"
            else -> ""
        }
        accountStatus = when (index) {
            0 -> "Save"
            1 -> "Submit"
            2 -> "Audited"
            else -> ""
        }
        updateSubmitButton()
    }

    /**
     * Called after resetForm and after each pick in showVipPicker.
     */
    fun refreshOperatorNames() {
        findViewById<TextView>(R.id.an_opr).text = operatorVip.nickname
        findViewById<TextView>(R.id.an_aut).text = auditorVip.nickname
        updateSubmitButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the store and customer request codes are handled; any other code returns before
        // updateSubmitButton.
        when (requestCode) {
            REQUEST_PICK_STORE -> {     // 店铺选择器
                // A cancelled screen or a result without the extra leaves the current store
                // unchanged.
                if (data?.getSerializableExtra("data") != null) {
                    selectedStore = data.getSerializableExtra("data") as StoreEntity
                    findViewById<TextView>(R.id.an_st).text =
                        String.format("%s", selectedStore!!.stname)
                }
            }

            REQUEST_NEW_SUPPLIER -> {   // 客户选择
                // Uses the same "cusname--shopname" text as resetForm.
                if (data?.getSerializableExtra("data") != null) {
                    val entity = data.getSerializableExtra("data") as SupplierEntity
                    selectedSupplier = entity
                    findViewById<TextView>(R.id.an_guest).text =
                        String.format("%s--%s", entity.cusname, entity.shopname)
                }
            }

            else -> return
        }
        updateSubmitButton()
    }
}

/**
 * File-private codes; the two picker codes go to showVipPicker, while the other two are matched in
 * onActivityResult.
 */
private const val PICKER_OPERATOR = 1           // 经手人选择器
private const val REQUEST_PICK_STORE = 434    // 店铺选择器
private const val REQUEST_NEW_SUPPLIER = 506   // 客户选择
private const val PICKER_AUDITOR = 35           // 审核人选择器
