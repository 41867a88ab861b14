/*
 * Form screen for adding a customer or, when a SupplierEntity arrives under the "data" extra,
 * editing one. onCreate picks the mode, fills the fields and wires clicks and text watchers, and
 * every edit of name or credit re-runs updateSubmitButton so the submit button tracks form
 * validity. showSelectPopup shows one bottom popup that is built once and reused for both the
 * operator and recommender pickers, and a pick is written back into operator or recommender and
 * into the matching label. operatorList and recommenderList must be filled before the popup is
 * opened for the matching type.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.views.DinTextView

import app.request.GoodsUtils
import app.wholesale.PopupDismissListener
import app.listeners.GuestAddClickListener
import app.listeners.GuestAddClickListener2
import app.listeners.GuestAddPhoneWatcher
import app.util.AppState
import app.util.WindowUtil
import app.widget.CustomPopupWindow

class ActivityGuestAdd : ActivityBase3() {

    companion object {
        const val DEFAULT_ARG = 0
    }

    var operator: VipEntity? = null
    var recommender: VipEntity? = null
    var operatorList: ArrayList<VipEntity>? = null
    var recommenderList: ArrayList<VipEntity>? = null
    var supplier: SupplierEntity? = null

    var vipAdapter: VipListAdapter2? = null
    var popup: CustomPopupWindow? = null
    var popupRecycler: RecyclerView? = null

    /**
     * Shared by the name and credit fields so that any keystroke in either re-checks the submit
     * button; the phone field gets its own watcher instead.
     */
    val inputWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSubmitButton()
        }
    }

    /**
     * The button is enabled only if name, phone and credit are all non-empty, credit parses to
     * zero or more, and the phone text is exactly 11 characters long. For example, a 10-digit
     * phone or a credit of -5 keeps it disabled.
     */
    fun updateSubmitButton() {
        val isValid = !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.guestNew_name))
                && !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.guestNew_tel))
                && !GoodsUtils.isTextEmpty(findViewById<EditText>(R.id.guestNew_credit))
                && !(AdapterUtils.getDoubleText(findViewById<EditText>(R.id.guestNew_credit)) < 0.0)
                && findViewById<EditText>(R.id.guestNew_tel).text.toString().length == 11
        findViewById<TextView>(R.id.item_bottom_sure).isEnabled = isValid
    }

    // type 34 picks the operator, type 35 the recommender
    @SuppressLint("InflateParams")
    fun showSelectPopup(type: Int) {
        // The popup, its RecyclerView and its dismiss handling are created only on the first call;
        // later calls reuse them and only swap the adapter.
        if (popup == null) {
            val view = LayoutInflater.from(getContext()).inflate(R.layout.pop_recycle, null)
            popup = CustomPopupWindow(getContext(), view)

            popupRecycler = view.findViewById(R.id.pop_recycle)
            popupRecycler!!.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
            
            val dispatcher = ActivityDismissDispatcher(this, 0x1b)
            val dismissListener = PopupDismissListener(1, this)
            // On dismiss, both the dispatcher and the PopupDismissListener run, in that order.
            popup!!.setOnDismissListener {
                dispatcher.onDismiss()
                dismissListener.onDismiss()
            }
        }

        // A new adapter is built on each call because its select callback captures this call's
        // type, which decides which field the picked entity is written to; any type other than 34
        // or 35 only closes the popup.
        vipAdapter = VipListAdapter2(getContext(), object : VipListAdapter2.OnVipSelectListener {
            override fun select(entity: VipEntity) {
                popup!!.dismiss()
                when (type) {
                    35 -> {
                        recommender = entity
                        findViewById<TextView>(R.id.guestNew_recommend).text = recommender!!.nickname
                    }
                    34 -> {
                        operator = entity
                        findViewById<TextView>(R.id.guestNew_operator).text = operator!!.nickname
                    }
                    else -> {}
                }
            }
        })
        popupRecycler!!.adapter = vipAdapter

        val list = if (type == 34) operatorList else recommenderList
        // The non-null assertion means the list for this type must already be loaded; the current
        // choice is passed as selected so it shows as marked.
        vipAdapter!!.list = list!!
        vipAdapter!!.selected = if (type == 34) operator else recommender
        vipAdapter!!.notifyDataSetChanged()

        // The window is dimmed to half alpha before the popup opens at the bottom of the main
        // layout.
        WindowUtil.setWindowAlpha(this, 0.5f)
        popup!!.showAtLocation(findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_add)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        val extra = intent.getSerializableExtra("data")
        if (extra != null) {
            supplier = extra as SupplierEntity
        }
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(GuestAddClickListener(this, DEFAULT_ARG))
        findViewById<TextView>(R.id.item_bottom_sure).setOnClickListener(GuestAddClickListener2(this, DEFAULT_ARG))
        findViewById<TextView>(R.id.guestNew_operator).setOnClickListener(GuestAddClickListener(this, 1))
        findViewById<TextView>(R.id.guestNew_recommend).setOnClickListener(GuestAddClickListener2(this, 1))
        // Listeners are attached before the edit-mode setText calls below, so filling the fields
        // in edit mode fires the watchers and re-validates the button.
        findViewById<EditText>(R.id.guestNew_tel).addTextChangedListener(GuestAddPhoneWatcher(this))
        findViewById<EditText>(R.id.guestNew_name).addTextChangedListener(inputWatcher)
        findViewById<EditText>(R.id.guestNew_credit).addTextChangedListener(inputWatcher)

        setupFloatButton()
        // Runs once with the empty fields, so in add mode the button starts disabled.
        updateSubmitButton()

        if (supplier == null) {
            findViewById<DinTextView>(R.id.head_title).text = "新增客户"
            // In add mode the logged-in user becomes the default operator, with its id stored in
            // card; no recommender is set.
            this.operator = VipEntity().apply {
                account = AppState.currentUser!!.account
                nickname = AppState.currentUser!!.nickname
                card = AppState.currentUser!!.id
            }
            findViewById<TextView>(R.id.guestNew_operator).text = operator!!.nickname
        } else {
            findViewById<DinTextView>(R.id.head_title).text = "编辑客户"
            findViewById<EditText>(R.id.guestNew_name).setText(supplier!!.cusname)
            findViewById<EditText>(R.id.guestNew_name).setSelection(findViewById<EditText>(R.id.guestNew_name).text.toString().length)
            findViewById<EditText>(R.id.guestNew_credit).setText(supplier!!.credit)
            findViewById<EditText>(R.id.guestNew_tel).setText(supplier!!.contactat)
            // In edit mode only the accounts (operatorAct, promoterAct) are known, so both fields
            // show the account and the nickname stays unset.
            this.operator = VipEntity().apply {
                account = supplier!!.operatorAct
            }
            findViewById<TextView>(R.id.guestNew_operator).text = operator!!.account
            this.recommender = VipEntity().apply {
                account = supplier!!.promoterAct
            }
            findViewById<TextView>(R.id.guestNew_recommend).text = recommender!!.account
            findViewById<TextView>(R.id.item_bottom_sure).text = "编辑"
        }
    }

    /**
     * Only delegates to the base class; this screen does no result handling of its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
