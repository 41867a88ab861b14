/*
 * Creates or edits a size group, which is a group name plus a list of chosen sizes. A SizeGroup in
 * the "data" extra is unpacked into selectedSizes and the name field; otherwise the "name" extra
 * fills the field. A result for request code 532 replaces selectedSizes, and showSelectedSizes
 * redraws them as one line. Confirm is enabled only with at least one size and a non-empty name.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.os.Bundle
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.SizeEntity
import cn.nornefen.yunsung.entity.SizeGroup
import kotlinx.android.synthetic.main.activity_brand_edit.*
import unnamed.ClickListener

class ActivitySizeGroupEdit: ActivityBase3() {

    companion object {
        const val ZERO = 0
    }

    var group: SizeGroup? = null
    val selectedSizes = ArrayList<SizeEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_edit)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        group = intent.getSerializableExtra("data") as SizeGroup?
        //关闭界面
        brand_edit_back.setOnClickListener(SizeGroupEditClickListener(this, ZERO))
        //加载标题中间文字
        brand_edit_title.text = context.getString(if (group != null) R.string.sizeGroupEdit else R.string.sizeGroupNew)
        //尺码
        brand_edit_group.hint = context.getString(R.string.selectSize)
        brand_edit_group.setOnClickListener(ClickListener(15,this))
        brand_edit_et.addTextChangedListener(SizeGroupEditWatcher(this)) //监听输入框内容改变
        //标题： 尺码组名称、尺码
        brand_edit_t1.text = context.getString(R.string.sizeGroupName)
        brand_edit_t2.text = context.getString(R.string.size)
        //点击确认
        item_bottom_sure.setOnClickListener(SizeGroupEditClickListener(this, 1))
        //显示数据
        if (group != null) {
            // The ids and names are paired by position, so "3,7" with "S,M" gives (3,S) and (7,M);
            // each id must parse as an Int, and values must have at least as many entries as
            // sizes.
            val sizes = group!!.sizeids!!.split(",")
            val values = group!!.sizes!!.split(",")
            sizes.forEachIndexed { index, id ->
                selectedSizes.add(SizeEntity().apply {
                    this.id = id.toInt()
                    this.sizename = values[index]
                })
            }
            brand_edit_et.setText(group!!.sizesname)
            brand_edit_et.setSelection(group!!.sizesname!!.length)
            showSelectedSizes()
        } else {
            brand_edit_et.setText(intent.getStringExtra("name"))
            AdapterUtils.copyCursorPosition(brand_edit_et, brand_edit_et)
        }
        updateSureButton()
    }

    fun updateSureButton() {
        item_bottom_sure.isEnabled = selectedSizes.size != 0 && brand_edit_et.text.toString().isNotEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 532) {
            // Nothing changes if the result has no data or no "data" extra, but the confirm state
            // is still refreshed at the end.
            data?.getSerializableExtra("data")?.also {
                selectedSizes.clear()
                (it as ArrayList<*>).forEach { s -> selectedSizes.add(s as SizeEntity) }
                showSelectedSizes()
            }
        }
        updateSureButton()
    }

    fun showSelectedSizes() {
        val id = StringBuilder()
        // Each call gets a fresh, unused StringBuilder, and only id accumulates the text.
        selectedSizes.forEach { AdapterUtils.appendSizeName(it, StringBuilder(), ',', id) }
        // The last character of id is dropped, which assumes each append ends with a separator;
        // with nothing selected the field is cleared.
        if (id.toString() != "") {
            val temp = id.substring(0, id.toString().length - 1)
            brand_edit_group.text = temp
        } else {
            brand_edit_group.text = ""
        }
    }

}
