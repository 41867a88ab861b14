/*
 * Forwards each goods click from a GoodsImageAdapter to the listener that the wrapped IntelAdapter
 * returns, passing the clicked GoodsEntity on unchanged.
 */
package cn.nornefen.yunsung.activity.adapter;

import cn.nornefen.yunsung.entity.GoodsEntity;

/**
 * 商品选择器的回调转发类
 */
public final class GoodsPickerCallback implements GoodsImageAdapter.GoodsClickListener {

    public final IntelAdapter outer;

    public GoodsPickerCallback(IntelAdapter outer) {
        this.outer = outer;
    }

    /**
     * 转发商品点击事件
     */
    @Override
    public void onGoodsClick(GoodsEntity item) {
        outer.getListener().onGoodsSelected(item);
    }
}
