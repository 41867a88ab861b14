/*
 * One screen adds or edits a brand. The add or edit mode comes from the "data" extra, and the sure
 * button is enabled only once a name and a goods group are both present. The group comes from the
 * brand when editing, or from the result of request 222 when adding.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsGroup

import kotlinx.android.synthetic.main.activity_brand_edit.*

import unnamed.ClickListener

/**
 * Adds a brand (no "data" extra; "name" prefills the field) or edits the Brand in "data". The goods
 * group is picked in ActivitySelectGroup (222) and cannot change on edit.
 */
class ActivityBrandEdit : ActivityBase3() {

    companion object {
        @JvmField
        val NONE = 0
    }

    /**
     * Null means add mode, and non-null means the brand being edited.
     */
    var brand: Brand? = null
    /**
     * Required before the sure button can be enabled.
     */
    var selectedGroup: GoodsGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_edit)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        brand = intent.getSerializableExtra("data") as Brand?
        brand_edit_back.setOnClickListener(BrandEditClickListener(this, 0))
        brand_edit_title.text = if (brand == null) "新增品牌" else "编辑品牌"
        brand_edit_t1.text = "品牌名称"
        brand_edit_t2.text = "商品分组"
        brand_edit_group.hint = "选择分组"
        brand_edit_group.setOnClickListener(ClickListener(6, this))
        brand_edit_et.addTextChangedListener(BrandEditSearchWatcher(this))
        item_bottom_sure.setOnClickListener(BrandEditClickListener(this, 1))
        if (brand != null) {
            // On edit the group is rebuilt from the brand's own fields, so the sure button can be
            // enabled without opening the picker.
            selectedGroup = GoodsGroup(brand!!.comgroup, brand!!.gname)
            brand_edit_group.text = brand!!.gname
            brand_edit_group.isEnabled = false
            brand_edit_et.setText(brand!!.brandname)
        } else {
            brand_edit_et.setText(intent.getStringExtra("name") ?: "")
        }
        // Puts the cursor after any prefilled text.
        brand_edit_et.setSelection(brand_edit_et.text.length)
        updateSureButton()
    }

    fun updateSureButton() {
        // The raw text is checked without trimming, so a name of only spaces still counts as
        // present.
        item_bottom_sure.isEnabled = brand_edit_et.text.toString().isNotEmpty() && selectedGroup != null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 222) {
            // A result without "data" leaves the earlier group and the button state as they were.
            data?.getSerializableExtra("data")?.let {
                selectedGroup = it as GoodsGroup
                brand_edit_group.text = selectedGroup!!.gname
                updateSureButton()
            }
        }
    }
}
