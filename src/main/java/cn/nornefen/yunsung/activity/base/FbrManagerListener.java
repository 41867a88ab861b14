/*
 * Opens ActivityFBREdit for the FBREntity tapped in a GoodsGroupAdapter2. Besides the entity as
 * "data" and the manager's fabricType as "t", it builds a fresh GoodsGroup as "gp". That group
 * holds only the entity's comgroup as its id and its gname. The editor is started for a result
 * with request code 112.
 */
package cn.nornefen.yunsung.activity.base;

import android.content.Intent;

import kotlin.Unit;
import cn.nornefen.yunsung.activity.adapter.GoodsGroupAdapter2;
import cn.nornefen.yunsung.entity.FBREntity;
import cn.nornefen.yunsung.entity.GoodsGroup;

/**
 * FBR管理页面 - 点击回调的转发类
 */
public final class FbrManagerListener implements GoodsGroupAdapter2.FabricListener {
    
    public final ActivityFBRManager outer;
    
    public FbrManagerListener(ActivityFBRManager outer) {
        this.outer = outer;
    }
    
    @Override
    public void onFabricSelected(FBREntity item) {
        Intent intent = new Intent(outer.getContext(), ActivityFBREdit.class);
        intent.putExtra("data", item);
        intent.putExtra("t", outer.fabricType);
        final GoodsGroup itemGoodsGroup = new GoodsGroup();
        itemGoodsGroup.setId(item.getComgroup());
        itemGoodsGroup.setGname(item.getGname());
        Unit kotlinUnit = Unit.INSTANCE;
        intent.putExtra("gp", itemGoodsGroup);
        outer.startActivityForResult(intent, 112);
    }
}
