/*
 * Screen for adding a shop, or editing one when an "entity" extra is passed, for the supplier
 * given in the required "data" extra. onCreate fills the form from the edited record, or makes the
 * logged-in user the handler. It wires the header and form views to click listeners told apart by
 * numeric codes, then sets the confirm button's state through refreshSureButton, which the name
 * field's watcher re-runs on every change. showGuestPopup shows guestList in a bottom popup with
 * guest marked as selected, so guestList must be loaded first, which isGuestListLoaded checks.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.VipEntity

import kotlinx.android.synthetic.main.activity_guest_store_add.*

import app.wholesale.PopupDismissListener
import app.listeners.GuestStoreAddClickListener
import app.listeners.GuestStoreClickListener
import app.listeners.GuestStoreAddPhoneWatcher
import app.listeners.GuestStoreAddListener
import app.listeners.GuestStoreSelectListener2
import app.widget.CustomPopupWindow
import app.util.AppState
import app.util.WindowUtil

class ActivityGuestStoreAdd : ActivityBase() {

    lateinit var popupWindow: CustomPopupWindow
    lateinit var popupRecycler: RecyclerView
    lateinit var popupAdapter: VipListAdapter2

    /**
     * Null means add mode; non-null means edit mode, which picks the title and the prefilled
     * fields.
     */
    var editSupplier: SupplierEntity ?= null
    lateinit var supplier : SupplierEntity
    lateinit var guest : VipEntity
    lateinit var guestList : ArrayList<VipEntity>

    /** True once the staff list for the handler chooser has been loaded. */
    fun isGuestListLoaded() = this::guestList.isInitialized

    /**
     * Region parts start empty, are copied from the record in edit mode, and are replaced by the
     * region picker's result; they are nullable because getStringExtra can return null.
     */
    var province: String ?= ""
    var city: String ?= ""
    var district: String ?= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_store_add)
        setStatusBarColor(this, R.color.colorHead)
        setDarkStatusBar(this, true)

        // "entity" is optional, but if present it must be a SupplierEntity or the cast throws.
        val details = intent.getSerializableExtra("entity")
        if(details != null){
            editSupplier = details as SupplierEntity
        }

        // "data" is required; without it the cast of null to a non-null type throws.
        supplier = intent.getSerializableExtra("data") as SupplierEntity


        head_title.text = if(null == editSupplier) "新增店铺" else "编辑店铺"
        head_back.setOnClickListener(GuestStoreAddClickListener(this, 0))
        guestStore_cancel.setOnClickListener(GuestStoreClickListener(this, 0))
        guestStore_name.addTextChangedListener(textWatcher)

        guestStore_contactAt.addTextChangedListener(GuestStoreAddPhoneWatcher(this))

        guestStore_guest.text = supplier.cusname
        guest = VipEntity()
        // For a new shop the handler defaults to the logged-in user; currentUser!! throws if
        // nobody is logged in.
        if(null == editSupplier){
            guest.cardid = AppState.currentUser!!.id
            guest.account = AppState.currentUser!!.account
            guest.nickname = AppState.currentUser!!.nickname

        }else{
            val it = editSupplier!!

            guestStore_contactAt.setText(it.contactat)
            guestStore_name.setText(it.shopname)
            province = it.province
            city = it.city
            district = it.district
            guestStore_details.setText(it.addr)

            // In edit mode only account is set, from operator through a string template, so a null
            // operator shows as "null"; cardid and nickname keep their defaults.
            guest.account = "${it.operator}"
            guestStore_mark.setText(it.remark)

        }
        guestStore_handler.text = guest.account
        // This replaces the cancel listener set earlier, so cancel ends up with the code-1
        // GuestStoreAddClickListener.
        guestStore_cancel.setOnClickListener(GuestStoreAddClickListener(this, 1))
        guestStore_sure.setOnClickListener(GuestStoreClickListener(this, 1))

        guestStore_handler.setOnClickListener(GuestStoreAddClickListener(this, 2))
        guestStore_pca.setOnClickListener(GuestStoreClickListener(this, 2))

        setSoftKeyBoardListener(GuestStoreAddListener(this))
        // Sets the initial state, so an edit form that is already filled can be confirmed at once.
        refreshSureButton()
    }

    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            refreshSureButton()
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    // The confirm button needs a shop name and an 11-digit contact number
    fun refreshSureButton() {

        // Example: name "A" with contact "1381234567" (10 chars) gives disabled; an 11-char
        // contact gives enabled; only the length is checked.
        var clickable = true

        if(guestStore_name.text.length > 0){
            if(guestStore_contactAt.text.length <= 0 || guestStore_contactAt.text.toString().length != 11){
                clickable = false
            }
        }else{
            clickable = false
        }

        guestStore_sure.isEnabled = clickable
    }

    @SuppressLint("InflateParams")
    fun showGuestPopup(){
        // The popup, its list and its dismiss listeners are built once and reused on later calls.
        if(!::popupWindow.isInitialized){
            val view = LayoutInflater.from(getContextSafe()).inflate(R.layout.pop_recycle,null)
            popupWindow = CustomPopupWindow(getContextSafe(),view)
            popupRecycler = view.findViewById(R.id.pop_recycle)
            val layoutManager = LinearLayoutManager(getContextSafe(),LinearLayoutManager.VERTICAL,false)
            popupRecycler.layoutManager = layoutManager
            popupWindow.setOnDismissListener(PopupDismissListener(2,this@ActivityGuestStoreAdd))
            popupWindow.setOnDismissListener(ActivityDismissDispatcher(this@ActivityGuestStoreAdd, 28))
        }
        // A new adapter is made on every call, filled with guestList (which throws if it was never
        // set) and the current guest as selection.
        popupAdapter = VipListAdapter2(getContextSafe(), GuestStoreSelectListener2(this))
        popupRecycler.adapter = popupAdapter

        popupAdapter.list = guestList
        popupAdapter.selected = guest
        popupAdapter.notifyDataSetChanged()

        WindowUtil.setBackgroundAlpha(this@ActivityGuestStoreAdd, 0.5f)
        popupWindow.showAtLocation(main as View, Gravity.BOTTOM, 0, 0)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Region picker result
        if (requestCode == 543 && data != null) {
            province = data.getStringExtra("province")
            city = data.getStringExtra("city")
            district = data.getStringExtra("area")
            guestStore_pca.setText(province+city+district)
        }
    }
}
