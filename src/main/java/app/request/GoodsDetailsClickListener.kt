/*
 * Click handler for the goods details screen. Action 0 reloads the goods details, and any other
 * value posts a delete request for the current goods, handled by DeleteCallback.
 */
package app.request

import android.view.View
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState

class GoodsDetailsClickListener(
    private val act: ActivityGoodsDetails,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> act.loadGoodsDetails()
            //删除物品
            else -> {
                val url = AppState.commodityDelUrl
                val p = RequestParams(url)
                // Both goods and currentUser are asserted non-null, so they must be loaded before
                // a delete click.
                p.addBodyParameter("id", "${act.goods!!.id}")
                p.addBodyParameter("com", "${AppState.currentUser!!.company}")
                x.http().post(p, DeleteCallback(act))
            }
        }
    }
}
