/*
 * An Android screen for adding a customer. It collects a name, phone numbers, a card number,
 * gender, customer type, an assigned member and one or more contact addresses. Listener objects
 * built in onCreate each get this activity and an integer code. Region pickers reply through
 * onActivityResult, keyed by request code, and store each pick in a view tag as
 * "province^city^area". Each path that changes input ends in updateSureButton, which enables the
 * confirm button only when name, address rules and customerType all pass. loadCurrentUser must run
 * after the views are bound, because it resets the selections and reads the intent.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.VipListAdapter
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.entity.VipEntity

import kotlinx.android.synthetic.main.activity_guestcomadd.*

import ui.ActionClickListener
import app.guest.ui.GuestComAddCardWatcher
import app.guest.ui.GuestComAddClickListener
import app.guest.ui.GuestComAddClickListener2
import app.guest.ui.GuestComAddPhoneWatcher
import app.guest.ui.GuestComAddShopCallback
import app.guest.ui.PhoneLengthWatcher
import app.guest.ui.StoreNameSyncWatcher

import app.widget.CustomPopupWindow

import unnamed.CommonUtils

import app.util.AppConfig
import app.util.ToastUtils
import app.util.WindowUtil

import org.xutils.http.RequestParams
import org.xutils.x

@SuppressLint("inflateParams")
class ActivityGuestComAdd : ActivityBase3() {

    /**
     * -1 means no type is chosen yet; while it stays -1, updateSureButton keeps the confirm button
     * disabled.
     */
    var customerType = -1 // 0:公司 1:供应商
    /**
     * Read from the launching intent's "isBack" extra; false when the extra is absent.
     */
    var isBack = false
    /**
     * loadCurrentUser sets this to the logged-in user; picking a row in the member popup replaces
     * it.
     */
    var selectedVip: VipEntity? = null

    /**
     * Must be set before showVipPopup runs, which dereferences it with !!.
     */
    var vipList: ArrayList<VipEntity>? = null
    var vipPopup: CustomPopupWindow? = null
    var popupRecycler: RecyclerView? = null
    var vipAdapter: VipListAdapter? = null
    /**
     * Extra contact-address rows, each holding gca_st_name, gca_st_pca, gca_st_details and
     * gca_st_tel; null means there are no extra rows.
     */
    var addressViews: ArrayList<View>? = null
    /**
     * Index into addressViews that receives a request-512 region result; -1 means the result is
     * dropped.
     */
    var editingIndex = -1

    /**
     * Shared by the contact name and detail fields, so any edit to either re-evaluates the confirm
     * button.
     */
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = updateSureButton()

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * setContentView has to come before any synthetic view access. loadCurrentUser runs last so
     * its defaults, and the updateSureButton call inside setCompanyType, act on fully wired views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guestcomadd)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        isBack = intent.getBooleanExtra("isBack", false)
        head_title.text = "添加客户"
        head_back.setOnClickListener(GuestComAddClickListener(this, 0))
        head_moreImg.visibility = View.GONE
        head_moreImg.setOnClickListener(GuestComAddClickListener(this, 2))
        gca_et_name.addTextChangedListener(StoreNameSyncWatcher(this))
        gca_et_connect.addTextChangedListener(PhoneLengthWatcher(this))
        gca_et_comPCA.setOnClickListener(GuestComAddClickListener2(this, 2))
        gca_et_comAddr.addTextChangedListener(ActionClickListener(this))
        gca_et_tel.addTextChangedListener(GuestComAddPhoneWatcher(this))
        gca_st_details.addTextChangedListener(textWatcher)
        gca_st_name.addTextChangedListener(textWatcher)
        gca_et_card.addTextChangedListener(GuestComAddCardWatcher(this))
        gca_cm.setOnClickListener(GuestComAddClickListener(this, 3))
        gca_st_add.setOnClickListener(GuestComAddClickListener2(this, 3))
        gca_sure.setOnClickListener(GuestComAddClickListener(this, 4))
        gca_male.setOnClickListener(GuestComAddClickListener2(this, 4))
        gca_female.setOnClickListener(GuestComAddClickListener(this, 5))
        gca_company.setOnClickListener(GuestComAddClickListener2(this, 5))
        gca_supplier.setOnClickListener(GuestComAddClickListener(this, 6))
        // The supplier option keeps a listener but starts disabled and invisible, so the user
        // cannot tap it from this screen.
        gca_supplier.isEnabled = false
        gca_supplier.visibility = View.INVISIBLE
        gca_travel.setOnClickListener(GuestComAddClickListener2(this, 0))
        gca_fixed.setOnClickListener(GuestComAddClickListener(this, 1))
        gca_st_pca.setOnClickListener(GuestComAddClickListener2(this, 1))
        setupFloatButton()
        loadCurrentUser()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Scan result: a toast appears only when data comes back without "SCAN_RESULT"; null
            // data is silent. Both cases return before the button check.
            98  -> {
                if (data != null && data.getStringExtra("SCAN_RESULT") == null) {
                    ToastUtils.showResultToast(context, 10, 0, "扫码失败")
                }
                return
            }
            // Region for one extra address row. For province "A", city "B", area "C", the row's
            // tag becomes "A^B^C" and its text "ABC". A null or empty province leaves the row
            // unchanged.
            512 -> {
                if (data != null) {
                    val prov = data.getSerializableExtra("province")
                    if (prov != null && prov != "") {
                        val province = prov as String
                        val city = data.getSerializableExtra("city") as String
                        val area = data.getSerializableExtra("area") as String
                        val pca = String.format("%s%s%s", province, city, area)
                        if (editingIndex != -1) {
                            val gp = addressViews!![editingIndex].findViewById<TextView>(R.id.gca_st_pca)
                            gp.tag = "$province^$city^$area"
                            gp.text = pca
                        }
                    }
                }
            }
            // Reloads permissions and defaults, then returns without a separate button check.
            3344 -> {
                loadCurrentUser()
                return
            }
            // Company region: the same pick is copied to the company field, the main contact
            // region and every extra address row.
            501 -> {
                if (data != null) {
                    val prov = data.getSerializableExtra("province")
                    if (prov != null && prov != "") {
                        val province = prov as String
                        val city = data.getSerializableExtra("city") as String
                        val area = data.getSerializableExtra("area") as String
                        gca_et_comPCA.tag = "$province^$city^$area"
                        gca_et_comPCA.text = String.format("%s%s%s", province, city, area)
                        gca_st_pca.tag = "$province^$city^$area"
                        gca_st_pca.text = String.format("%s%s%s", province, city, area)
                        if (addressViews != null) {
                            if (addressViews!!.size > 0) {
                                for (e in addressViews!!) {
                                    val geta = e.findViewById<TextView>(R.id.gca_st_pca)
                                    geta.tag = "$province^$city^$area"
                                    geta.text = String.format("%s%s%s", province, city, area)
                                }
                            }
                        }
                    }
                }
            }
            // Contact region: only the main contact's region field changes.
            543 -> {
                if (data != null) {
                    val prov = data.getSerializableExtra("province")
                    if (prov != null && prov != "") {
                        val province = prov as String
                        val city = data.getSerializableExtra("city") as String
                        val area = data.getSerializableExtra("area") as String
                        gca_st_pca.tag = "$province^$city^$area"
                        gca_st_pca.text = String.format("%s%s%s", province, city, area)
                    }
                }
            }
            else -> return
        }
        // Reached only after the 512, 501 and 543 branches.
        updateSureButton()
    }

    /**
     * Both branches apply the same rule: non-empty name, valid addresses and a chosen type. A
     * non-empty card adds one more gate. A Boolean true tag forces the button off, while a false
     * or non-Boolean tag is treated like an empty card.
     */
    fun updateSureButton() {
        if (gca_et_card.text.length == 0) {
            gca_sure.isEnabled =
                gca_et_name.text.length != 0
                        && isAddressValid()
                        && customerType != -1
            return
        }
        // A card number flagged as invalid blocks submission
        if (gca_et_card.tag is Boolean && gca_et_card.tag as Boolean) {
            gca_sure.isEnabled = false
            return
        }
        gca_sure.isEnabled =
            gca_et_name.text.length != 0
                    && isAddressValid()
                    && customerType != -1
    }

    /**
     * An empty phone field makes every address count as valid. Otherwise the main contact needs a
     * name plus a region or details. Each extra row also needs a name, a phone, and a region or
     * details. For example, phone "123", name "Li", empty region and details "No.5" passes if
     * there are no extra rows.
     */
    fun isAddressValid(): Boolean {
        if (gca_et_tel.text.isEmpty()) return true
        if (gca_st_name.text.isEmpty() || (gca_st_pca.text.isEmpty() && gca_st_details.text.isEmpty())) return false
        // A null list means there are no extra rows to check.
        val views = addressViews ?: return true
        views.forEach { view ->
            if (view.findViewById<EditText>(R.id.gca_st_name).text.isEmpty() ||
                (view.findViewById<TextView>(R.id.gca_st_pca).text.isEmpty() && view.findViewById<EditText>(R.id.gca_st_details).text.isEmpty()) ||
                view.findViewById<EditText>(R.id.gca_st_tel).text.isEmpty()) return false
        }
        return true
    }

    /**
     * Without the permission, the user sees a toast and the screen closes. With it, gender resets
     * to 0, type to 0 and travel option to 0. The assigned member defaults to the current user,
     * and the name is prefilled from the intent's "name" extra with the cursor at its end.
     */
    fun loadCurrentUser() {
        // "647" is the permission required to add customers
        if (!CommonUtils.containsSplit(AppConfig.currentUser, "647")) {
            ToastUtils.showToast(context, 2, "没有权限")
            onBackPressed()
            return
        }

        setGenderChecked(0)
        setCompanyType(0)
        setTravelChecked(0)
        selectedVip = VipEntity(
            AppConfig.currentUser!!.account,
            AppConfig.currentUser!!.nickname,
            AppConfig.currentUser!!.store
        )
        gca_cm.text = selectedVip!!.nickname
        gca_et_name.setText(intent.getStringExtra("name"))
        gca_et_name.setSelection(gca_et_name.text.length)
    }

    /**
     * 0 checks male and 1 checks female; any other value clears both.
     */
    fun setGenderChecked(gender: Int) {
        gca_maleCB.isChecked = gender == 0
        gca_femaleCB.isChecked = gender == 1
    }

    /**
     * Type 0 shows the travel section and selects option 0, while any other type hides the section
     * and clears both boxes. customerType is stored before updateSureButton runs because that
     * check reads it.
     */
    fun setCompanyType(type: Int) {
        gca_CompanyCB.isChecked = type == 0
        gca_supplierCB.isChecked = type == 1
        if (type == 0) {
            gca_travelView.visibility = View.VISIBLE
            setTravelChecked(0)
        } else {
            gca_travelView.visibility = View.GONE
            setTravelChecked(-1)
        }
        this.customerType = type
        this.updateSureButton()
    }

    /**
     * 0 checks fixed and 1 checks travel; -1, or any other value, clears both.
     */
    fun setTravelChecked(type: Int) {
        gca_fixedCB.isChecked = type == 0
        gca_travelCB.isChecked = type == 1
    }

    /**
     * The popup and its recycler are built once and reused. A new adapter is made on each call
     * from the current vipList. The window dims to 0.5 alpha while the popup is open. Choosing a
     * row dismisses the popup and updates selectedVip and the gca_cm label.
     */
    fun showVipPopup() {
        if (vipPopup == null) {
            val popupView = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null)
            popupRecycler = popupView.findViewById(R.id.pop_recycle)
            vipPopup = CustomPopupWindow(context, popupView)
            popupRecycler!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            vipPopup!!.setOnDismissListener(WindowAlphaResetListener(this, 24))
        }
        vipAdapter = VipListAdapter(context, object : VipListAdapter.VipListListener {
            override fun onVipSelected(vip: VipEntity) {
                vipPopup!!.dismiss()
                selectedVip = vip
                gca_cm.setText(vip.nickname)
            }
        })
        vipAdapter!!.list = vipList!!
        popupRecycler!!.adapter = vipAdapter
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        vipPopup!!.showAtLocation(main, Gravity.BOTTOM, 0, 0)
    }

    companion object {
        /**
         * Posts "cus" as the decimal type and "com" as the current user's company id to
         * customerSListUrl; for type 1, cus is "1". A GuestComAddShopCallback built with the given
         * activity handles the reply.
         */
        fun loadCustomerInfo(context: ActivityGuestComAdd,
                             type: Int) {
            val params = RequestParams(AppConfig.customerSListUrl)
            params.addBodyParameter("cus", String.format("%d", type))
            params.addBodyParameter("com", String.format("%d", AppConfig.currentUser!!.company))
            x.http().post(params, GuestComAddShopCallback(context))
        }
    }
}
