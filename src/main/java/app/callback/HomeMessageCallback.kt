/*
 * Handles the JSON reply of a home message request for a FragmentHome. On a true success flag it
 * maps the whole reply to TempMessage with the shared Gson, stores a non-empty list in the
 * fragment, refreshes its pager adapter, shows the indicator only for two or more messages and
 * moves the pager to item 1. Errors, cancellation and completion are ignored.
 */
package app.callback

import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.FragmentHome
import cn.nornefen.yunsung.entity.TempMessage
import cn.nornefen.yunsung.views.PagerIndicator
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState

class HomeMessageCallback(private val home: FragmentHome) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(jsonObject: JSONObject?) {
        if (jsonObject!!.getBoolean("success")) {
            val msgEntity = AppState.gson.fromJson(jsonObject.toString(), TempMessage::class.java) as TempMessage
            val list = msgEntity.data!!
            // An empty list keeps the previous messages and sets the indicator count to 1.
            if (list.size > 0) {
                home.messages = list
                home.messagePagerAdapter!!.notifyDataSetChanged()
                (home.findCachedViewById(R.id.home_indicator) as PagerIndicator).visibility = if (home.messages!!.size > 1) View.VISIBLE else View.GONE
                (home.findCachedViewById(R.id.home_vp) as ViewPager).setCurrentItem(1)
                (home.findCachedViewById(R.id.home_indicator) as PagerIndicator).setCount(home.messages!!.size)
            } else {
                (home.findCachedViewById(R.id.home_indicator) as PagerIndicator).setCount(1)
            }
        }
    }

    override fun onFinished() {}

    override fun onError(e: Throwable?, isOnCallback: Boolean) {}

    override fun onCancelled(e: Callback.CancelledException?) {}
}
