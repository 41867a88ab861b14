package app.vip.listener

import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler
import graphics.ColorUtil
import swipe.SlideMenu
import swipe.SlideMenuCreator
import swipe.SlideMenuItem

/**
 * One object serves as both the pull-to-refresh handler and the swipe-menu builder for the charge
 * rule list.
 */
class ChargeRulerListener(private val ruler: AtyChargeRuler) : SwipeRefreshLayout.OnRefreshListener, SlideMenuCreator {

    override fun onRefresh() {
        // The page is reset to 0 before reloading, so the refresh starts from the first page.
        ruler.page = 0
        ruler.loadChargeRules(true, false)
    }

    /**
     * rightMenu must be non-null. Each item is 200 wide with weight 1 and fills the row height.
     */
    override fun createMenu(leftMenu: SlideMenu?, rightMenu: SlideMenu?) {
        val deleteItem = SlideMenuItem(ruler.context)
        deleteItem.text = "删除"
        deleteItem.height = ViewGroup.LayoutParams.MATCH_PARENT
        deleteItem.width = 200
        deleteItem.weight = 1
        deleteItem.textSize = 16
        deleteItem.setBackgroundColor(ColorUtil.getColor(R.color.colorRed, ruler.context))
        deleteItem.setTextColor(ColorUtil.getColor(R.color.colorWhite, ruler.context))
        val editItem = SlideMenuItem(ruler.context)
        editItem.text = "编辑"
        editItem.height = ViewGroup.LayoutParams.MATCH_PARENT
        editItem.width = 200
        editItem.weight = 1
        editItem.textSize = 16
        editItem.setBackgroundColor(ColorUtil.getColor(R.color.colorBlue, ruler.context))
        editItem.setTextColor(ColorUtil.getColor(R.color.colorWhite, ruler.context))
        // Items are added delete first, then edit, and the menu shows them in this order.
        rightMenu!!.addItem(deleteItem)
        rightMenu.addItem(editItem)
    }

}
