/*
 * Serves the charge-rule list screen as both its pull-to-refresh listener and the builder of each
 * row's swipe menu. A refresh resets the screen's counter and reloads the rules. Every row gets
 * the same two right-side buttons.
 */
package app.vip.listener

import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler
import graphics.ColorUtil
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

class ChargeRulerListener(private val ruler: AtyChargeRuler) : SwipeRefreshLayout.OnRefreshListener, SwipeMenuCreator {

    override fun onRefresh() {
        // counter is reset before loadChargeRules is called, so the reload begins from a zero
        // counter.
        ruler.counter = 0
        ruler.loadChargeRules(true, false)
    }

    override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, position: Int) {
        val deleteItem = SwipeMenuItem(ruler.context)
        deleteItem.setText("删除")
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        deleteItem.setWidth(200)
        deleteItem.setWeight(1)
        deleteItem.setTextSize(16)
        deleteItem.setBackgroundColor(ColorUtil.getColor(R.color.colorRed, ruler.context))
        deleteItem.setTextColor(ColorUtil.getColor(R.color.colorWhite, ruler.context))
        val editItem = SwipeMenuItem(ruler.context)
        editItem.setText("编辑")
        editItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        editItem.setWidth(200)
        editItem.setWeight(1)
        editItem.setTextSize(16)
        editItem.setBackgroundColor(ColorUtil.getColor(R.color.colorBlue, ruler.context))
        editItem.setTextColor(ColorUtil.getColor(R.color.colorWhite, ruler.context))
        // Items are added in order, delete ("删除") first and then edit ("编辑"), and that order is
        // their position in the menu. position is ignored, so every row gets the same menu.
        // rightMenu!! throws if null is passed.
        rightMenu!!.addMenuItem(deleteItem)
        rightMenu.addMenuItem(editItem)
    }

}
