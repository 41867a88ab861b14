/*
 * Picks the goods group for the add-goods screen from a group-list response. Gson maps the
 * response to TempGroup, one group is chosen and stored in activity.goodsGroup, and AdapterUtils
 * writes its name to the group label. An empty list changes nothing. Any request error shows a
 * toast saying there are no goods groups yet.
 */
package app.request

import android.widget.TextView
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.entity.TempGroup
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * 商品分组回调
 */
class GoodsGroupCallback(
    private val activity: ActivityAddGoods
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        val temp = AppState.gson.fromJson(result.toString(), TempGroup::class.java)
        with(temp.data!!) {
            if (size > 0) {
                // Prefers the group named 默认分组 (default group) and otherwise uses the first one.
                // For example, [A, 默认分组] picks the second and [A, B] picks A.
                var g = find { it.gname == "默认分组" }
                if (g == null) {
                    g = get(0)
                }
                activity.goodsGroup = g!!
                AdapterUtils.setGroupName(
                    activity.goodsGroup,
                    activity.findCachedViewById(R.id.goodsNew_goodsGroupTv) as TextView
                )
            }
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(
            activity.context,
            2,
            "还没有商品分组哦"
        )
    }

    override fun onCancelled(cex: Callback.CancelledException?) {

    }

    override fun onFinished() {

    }
}
