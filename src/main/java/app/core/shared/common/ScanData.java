package app.core.shared.common;

import java.util.ArrayList;

import app.util.AppState;
import cn.nornefen.yunsung.entity.GoodsEntity;

/** The codes scanned in an inventory scan: the same list as AppState.goodsList (cleared per scan, filled by the query callbacks). */
public final class ScanData {
    public static final ArrayList<GoodsEntity> inventoryList = AppState.goodsList;

    private ScanData() {
    }
}
