package app.request

import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import java.util.Timer

/**
 * 新增商品页面软键盘监听
 */
class GoodsAddPageListener(
    private val activity: ActivityAddGoods
) : ActivityBase3.SoftKeyBoardListener {

    private val timer = Timer(true)

    override fun onKeyboardShow() {
        (activity.findCachedViewById(R.id.goodsNew_sure) as TextView).visibility = View.GONE
    }

    override fun onKeyboardHide() {
        // The task runs 400 ms later on the Timer's own thread. All keyboard hides share one
        // Timer.
        timer.schedule(DelayedUiTask(activity), 400L)
    }
}
