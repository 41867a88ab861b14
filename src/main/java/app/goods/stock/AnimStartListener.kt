package app.goods.stock

import android.view.animation.Animation
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

/**
 * Filter panel opening: shown and its button locked when the animation starts, unlocked when it ends.
 */
class AnimStartListener(val manager: ActivityStockManager) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        manager.runOnUiThread(StockHiddenPanelShowTask(manager, 0))
    }

    override fun onAnimationEnd(animation: Animation?) {
        manager.runOnUiThread(StockHiddenPanelHideTask(manager, 0))
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
