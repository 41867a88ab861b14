/*
 * Adds or renames a size in one text field, reusing the colour-edit layout. A SizeEntity in the
 * "data" extra puts the screen in edit mode and prefills its sizename; otherwise the "name" extra,
 * or an empty string, prefills the field. updateSureButton enables confirm only while the field
 * has text.
 */
package cn.nornefen.yunsung.activity.base

import android.os.Bundle
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.SizeEntity
import kotlinx.android.synthetic.main.activity_color_edit.*
import unnamed.ClickListener
import unnamed.OnClickDispatcher

class ActivitySizeEdit: ActivityBase3() {

    companion object {
        const val ZERO = 0
    }

    var editingSize: SizeEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_edit)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        //加载标签文字
        color_edit_t1.text = "尺码"
        // The result is null when no "data" extra is given; this null check picks both the title
        // and the starting text.
        editingSize = intent.getSerializableExtra("data") as SizeEntity?
        //加载标题中间文字
        color_edit_title.text = context.getString(if (editingSize == null) R.string.addSize else R.string.changeSize)
        //显示默认文本内容
        color_edit_et.setText(if (editingSize == null) intent.getStringExtra("name") ?: "" else editingSize!!.sizename)
        color_edit_et.setSelection(color_edit_et.text.toString().length) //默认光标移动到末尾
        color_edit_et.addTextChangedListener(SizeEditSearchWatcher(this)) //监听输入框内容改变
        //关闭界面
        color_edit_back.setOnClickListener(OnClickDispatcher(14, this))
        //点击确认
        item_bottom_sure.setOnClickListener(ClickListener(14, this))
        //更新确认按钮
        updateSureButton()
    }

    fun updateSureButton() {
        item_bottom_sure.isEnabled = color_edit_et.text.toString().isNotEmpty()
    }

}
