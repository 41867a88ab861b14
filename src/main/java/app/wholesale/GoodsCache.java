/*
 * Shares one static, mutable goods list across the whole process.
 */
package app.wholesale;

import cn.nornefen.yunsung.entity.GoodsEntity;

import java.util.ArrayList;

public final class GoodsCache {
    public static ArrayList<GoodsEntity> goodsList = new ArrayList<>();
}
