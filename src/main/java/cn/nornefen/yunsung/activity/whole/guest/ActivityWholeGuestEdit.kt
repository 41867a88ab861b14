/*
 * Edit form for an existing customer passed in as the "gs" extra. onCreate fills the fields, works
 * out the ID-number state and only then attaches the text watchers, so prefilling does not fire
 * them. The save button's enabled state is recomputed by refreshSureButton from the name, the
 * contact number and two Boolean view tags. The ID-number watcher and the ID-flag click listener
 * are attached to the same views that hold those tags. A province, city and district picked in
 * another screen come back through onActivityResult and are written into the supplier.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.VipEntity

import app.guest.ui.GuestEditActionListener
import app.guest.ui.GuestEditAreaListener
import app.guest.ui.GuestEditIdCardWatcher
import app.guest.ui.GuestEditPhoneWatcher
import app.request.GoodsUtils
import app.widget.CustomPopupWindow

import graphics.ColorUtil

import kotlinx.android.synthetic.main.activity_wholeguest_edit.*

import java.util.ArrayList

import app.util.IdCardValidator

class ActivityWholeGuestEdit : ActivityBase3() {

    var vips: ArrayList<VipEntity>? = null
    var popupWindow: CustomPopupWindow? = null
    var list: RecyclerView? = null
    var adapter: VipSelectAdapter? = null
    var supplier: SupplierEntity? = null
    /**
     * A single watcher instance is kept so it can be attached to the name field once its initial
     * text is set.
     */
    val nameWatcher = ValidationTextWatcher()

    /**
     * Each text change re-evaluates the save button. The other two callbacks do nothing.
     */
    inner class ValidationTextWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            refreshSureButton()
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }

    /**
     * The casts require both tags to be set before this runs, which onCreate does before its first
     * call. When an ID number is present, a valid flag is also required. Otherwise name and
     * contact alone decide.
     */
    fun refreshSureButton() {
        // wge_idCard's tag: an ID number was entered; wge_idFlag's tag: that number is valid
        if (wge_idCard.getTag() as Boolean) {
            wge_sure.isEnabled = !TextUtils.isEmpty(wge_name.text) &&
                    !GoodsUtils.isTextEmpty(wge_contactat) && wge_idFlag.getTag() as Boolean
        }
        else {
            wge_sure.isEnabled = !TextUtils.isEmpty(wge_name.text) && !GoodsUtils.isTextEmpty(wge_contactat)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 543 with extras is treated as an area pick. The three parts are stored on the
        // supplier and shown joined together with no separator.
        if (requestCode == 543 && data != null && data.extras != null) {
            supplier!!.province = data.getStringExtra("province")
            supplier!!.city = data.getStringExtra("city")
            supplier!!.district = data.getStringExtra("area")
            wge_pca.text = String.format("%s%s%s", supplier!!.province, supplier!!.city, supplier!!.district)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wholeguest_edit)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)

        // The cast is not nullable, so this screen expects the "gs" extra to be present.
        supplier = intent.getSerializableExtra("gs") as SupplierEntity
        head_back.setOnClickListener(GuestEditActionListener(this, 0))
        head_title.text = String.format("编辑%s", supplier!!.cusname)

        wge_name.apply {
            setText(supplier?.cusname ?: "")
        }
        wge_contactat.setText(supplier?.contactat ?: "")
        wge_idCard.apply {
            setText(supplier?.IDcard ?: "")
            setTag(!TextUtils.isEmpty(supplier?.IDcard))
        }
        wge_idFlag.apply {
            setTag(IdCardValidator.isValid(supplier?.IDcard))
            visibility = if (TextUtils.isEmpty(supplier?.IDcard)) View.GONE else View.VISIBLE
        }
        // The ID tags are reset by length. More than 18 characters is marked invalid. Exactly 18
        // characters is checked by IdCardValidator and gets a matching icon and text colour. For
        // example, 17 characters gets the error icon and red text. An empty value hides the flag
        // and counts as no ID.
        supplier!!.IDcard!!.run {
            if (this.length > 0 && supplier?.IDcard.toString().length > 18) {
                wge_idFlag.setTag(false)
                wge_idFlag.visibility = View.VISIBLE
                wge_idCard.setTag(true)
            }
            else if (supplier?.IDcard.toString().length == 18) {
                val isOkIDcard = IdCardValidator.isValid(supplier?.IDcard.toString())
                wge_idFlag.run {
                    setTag(isOkIDcard)
                    setImageResource(if (isOkIDcard) R.mipmap.ic_true else R.mipmap.ic_error)
                    visibility = View.VISIBLE
                }
                wge_idCard.apply {
                    setTextColor(ColorUtil.getColor(if (isOkIDcard) R.color.colorBlue else R.color.colorRed, this@ActivityWholeGuestEdit.context))
                    setTag(true)
                }
            }
            else if (supplier?.IDcard.toString().length in 1..17) {
                wge_idFlag.apply {
                    setTag(false)
                    setImageResource(R.mipmap.ic_error)
                    visibility = View.VISIBLE
                }
                wge_idCard.apply {
                    setTextColor(ColorUtil.getColor(R.color.colorRed, this@ActivityWholeGuestEdit.context))
                    setTag(true)
                }
            }
            else {
                wge_idFlag.run {
                    setTag(false)
                    visibility = View.GONE
                }
                wge_idCard.setTag(false)
            }
        }
        // Called once the tags are final, so the button reflects the prefilled data. It is called
        // again after the listeners are attached.
        refreshSureButton()
        wge_credit.setText(supplier?.credit ?: "")
        wge_pca.text = String.format("%s%s%s", supplier?.province ?: "", supplier?.city ?: "", supplier?.district ?: "")
        wge_detail.setText(supplier?.addr ?: "")
        wge_remark.setText(supplier?.remark ?: "")
        wge_customer.text = supplier?.supportman ?: ""

        wge_pca.setOnClickListener(GuestEditAreaListener(this, 0))
        // Watchers are added only after every field has been filled, so the setText calls above do
        // not trigger them.
        wge_name.addTextChangedListener(nameWatcher)
        // Limits the contact field to digits before the phone watcher is attached.
        wge_contactat.inputType = InputType.TYPE_CLASS_NUMBER
        wge_contactat.addTextChangedListener(GuestEditPhoneWatcher(this))
        wge_idCard.addTextChangedListener(GuestEditIdCardWatcher(this))
        wge_idFlag.setOnClickListener(GuestEditActionListener(this, 1))
        wge_customer.setOnClickListener(GuestEditAreaListener(this, 1))
        wge_sure.setOnClickListener(GuestEditActionListener(this, 2))
        refreshSureButton()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
