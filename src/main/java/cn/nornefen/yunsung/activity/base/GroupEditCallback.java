/*
 * Opens ActivityGroupEdit for the GoodsGroup whose edit action was tapped in GoodsGroupAdapter3.
 * It passes the manager's current type along and waits for a result under request code 111.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter3;
import cn.nornefen.yunsung.entity.GoodsGroup;

/**
 * 产品类目 - 编辑/修改回调的转发类
 */
public final class GroupEditCallback implements GoodsGroupAdapter3.OnGroupClickListener {

    /**
     * The manager supplies the context and the type extra, and it receives the editor's result.
     */
    public final ActivityGroupManager outer;

    public GroupEditCallback(ActivityGroupManager outer) {
        this.outer = outer;
    }

    /**
     * 转发编辑事件
     */
    @Override
    public void onEdit(GoodsGroup item) {
        // 外部类：ActivityGroupManager
        // 得到 类目编辑 页面
        Intent intent = new Intent(outer.getContext(), ActivityGroupEdit.class);
        // 放置数据：当前选择的类目
        intent.putExtra("data", item);
        // 放置数据：type的值
        intent.putExtra("type", outer.type);
        // 跳转到对应的页面
        outer.startActivityForResult(intent, 111);
    }
}
