/*
 * Collects the fields for a new member and enables the confirm button only once range, group and
 * store are chosen and the card and name fields hold text. Group, store and range come back from
 * picker screens through onActivityResult, keyed by request code, and each result keeps the three
 * consistent with one another. Picking a store fills in that store's member group and clears the
 * range, while picking a group clears both store and range. For non-company users, group and store
 * are fixed from AppConfig and their pickers are disabled. Clicks are handled by
 * VipAddClickListener and VipAddOptionClickListener, each given this activity and an index.
 */
package cn.nornefen.yunsung.activity.vip

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.VipRange
import kotlinx.android.synthetic.main.activity_vip_add.*
import app.vip.listener.VipAddClickListener
import app.vip.listener.VipAddOptionClickListener
import app.widget.CustomPopupWindow
import app.util.AppConfig

class ActivityVipAdd : ActivityBase3() {

    companion object {
        const val CODE_DEFAULT = 0
    }

    var mode = 2

    /**
     * group, store and range stay null until chosen, and refreshSureButton needs all three to be
     * non-null.
     */
    var group: GoodsGroup? = null
    var store: StoreEntity? = null
    var range: VipRange? = null
    var selectedCardNo: String? = null
    var sexPopup: CustomPopupWindow? = null
    /**
     * One watcher is shared by the card and name fields, so editing either one rechecks the
     * button.
     */
    val inputWatcher = InputWatcher()

    inner class InputWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            refreshSureButton()
        }

        override fun afterTextChanged(p0: Editable?) {}
    }

    fun refreshSureButton() {
        // Example: store and group set, range null, card "123", name "a" gives a disabled button;
        // picking a range then enables it.
        vipAdd_sure.isEnabled = range != null && group != null && store != null &&
                vipAdd_card.text.length != 0 && vipAdd_name.text.toString().isNotEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            // A store result sets the group from the store's own membergroup and membergname
            // fields, so no separate group pick is needed, and it clears the range so a new one
            // must be picked.
            434 -> intent?.let { data ->
                (data.getSerializableExtra("data") as StoreEntity?)?.let {
                    store = it

                    group = GoodsGroup().apply {
                        id = store!!.membergroup
                        gname = store!!.membergname
                    }
                    range = null

                    vipAdd_st.text = store!!.stname
                    vipAdd_group.text = group!!.gname
                    vipAdd_range.text = ""
                }
            }
            // A group result works the other way from 434: it keeps the group but clears store and
            // range, so both must be chosen again.
            222 -> intent?.let { data ->
                (data.getSerializableExtra("data") as GoodsGroup?)?.let {
                    group = it
                    vipAdd_group.text = group!!.gname

                    store = null
                    vipAdd_st.text = ""
                    range = null
                    vipAdd_range.text = ""
                }
            }
            // A range result changes only the range; group and store are left as they are.
            99 -> intent?.let { data ->
                (data.getSerializableExtra("data") as VipRange?)?.let {
                    range = it
                    vipAdd_range.text = range!!.sname
                }
            }
        }
        // This runs for every request code, even when the intent is null or the code is not
        // matched, so the button always reflects the current fields.
        refreshSureButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_add)

        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)

        intent.getBooleanExtra("isBack", false)

        vipAdd_back.setOnClickListener(VipAddClickListener(this, 0))
        // The watcher is attached before setText, so the prefilled card text already runs
        // refreshSureButton.
        vipAdd_card.addTextChangedListener(inputWatcher)
        vipAdd_card.setText(intent.getStringExtra("name") ?: "")
        vipAdd_card.setSelection(vipAdd_card.text.length)
        // 会员姓名
        vipAdd_name.addTextChangedListener(inputWatcher)
        // 组别
        vipAdd_group.setOnClickListener(VipAddOptionClickListener(this, 0))
        // 身份卡消费范围
        vipAdd_range.setOnClickListener(VipAddClickListener(this, 1))
        // 门店
        vipAdd_st.setOnClickListener(VipAddOptionClickListener(this, 1))
        // 生日
        vipAdd_birthday.setOnClickListener(VipAddClickListener(this, 2))
        // 性别
        vipAdd_gender.setOnClickListener(VipAddOptionClickListener(this, 2))
        vipAdd_gender.text = "女" // mode starts at 2, which is saved as 女
        // 确定按钮
        vipAdd_sure.setOnClickListener(VipAddClickListener(this, 3))

        // currentUser and storeSetting are dereferenced with !!, so this throws if either is
        // unset.
        if (!AppConfig.currentUser!!.isCompany) {
            vipAdd_group.isEnabled = false
            vipAdd_st.isEnabled = false

            group = GoodsGroup().apply {
                id = AppConfig.storeSetting!!.membergroup
                gname = AppConfig.storeSetting!!.membergname
            }
            vipAdd_group.text = group!!.gname
            store = StoreEntity().apply {
                id = AppConfig.currentUser!!.store
                stname = AppConfig.currentUser!!.stname
            }
            vipAdd_st.text = store!!.stname
        }
        vipAdd_act.text = AppConfig.currentUser!!.account
        // group and store are assigned directly above, which does not fire the text watcher, so
        // the button state must be recomputed here.
        refreshSureButton()
    }

}
