/*
 * Opens ActivityColorEdit for the color chosen in the ColorAdapter and passes it as the "data"
 * extra. The editor's result comes back to the color manager's onActivityResult with request code
 * 3344.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.ColorAdapter;
import cn.nornefen.yunsung.entity.Color;

/**
 * 颜色选择/编辑的回调
 */
public final class ColorSelectListener implements ColorAdapter.OnColorClickListener {
    
    public final ActivityColorManager outer;
    
    public ColorSelectListener(ActivityColorManager outer) {
        this.outer = outer;
    }
    
    @Override
    public void onColorEdit(Color color) {
        // 得到Intent：从当前页面离开、进入到颜色编辑页面
        Intent intent = new Intent(outer.getContext(), ActivityColorEdit.class);
        // 向页面传递数据：传入选中的颜色
        intent.putExtra("data", color);
        // 跳转页面
        outer.startActivityForResult(intent, 3344);
    }
}
