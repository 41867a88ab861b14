package app.goods.stock

import android.view.animation.Animation
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

/**
 * Filter panel closing: its button locked when the animation starts, the panel hidden when it ends.
 */
class AnimEndListener(val manager: ActivityStockManager) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        manager.runOnUiThread(StockHiddenPanelHideTask(manager, 1))
    }

    override fun onAnimationEnd(animation: Animation?) {
        manager.runOnUiThread(StockHiddenPanelShowTask(manager, 1))
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
