/*
 * Fills an adapter-backed list with one row per AppSetting, showing its name, its icon and an
 * optional count badge. getView reuses a recycled row when one is passed in and reads its holder
 * from the view tag; otherwise it inflates item_home and stores a new holder in the tag. Badge
 * numbers are read from the shared AppState.notify counters at bind time. A row therefore shows
 * new counts only after the list redraws it.
 */
package cn.nornefen.yunsung.activity.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.AppSetting
import app.util.AppState

/**
 * The caller's list is read directly by getCount, getItem and getView, so the list must be redrawn
 * after any change to it.
 */
class AppSettingAdapter(activity: Activity, val settings: ArrayList<AppSetting>) : BaseAdapter() {

    private val context: Context = activity

    /**
     * Caches the three child lookups, so findViewById runs once per inflated row rather than on
     * every bind.
     */
    class AppSettingViewHolder(view: View) {

        val nameText: TextView = view.findViewById(R.id.item_home_tv)
        val icon: AppCompatImageView = view.findViewById(R.id.item_home_img)
        val countText: TextView = view.findViewById(R.id.item_home_num)
    }

    override fun getCount(): Int = settings.size

    override fun getItem(position: Int): Any = settings[position]

    override fun getItemId(position: Int): Long = position.toLong()

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, group: ViewGroup): View {
        val view: View
        val viewHolder: AppSettingViewHolder
        if (convertView == null) {
            // With a null parent, the root layout params from the XML are not applied; the lint
            // check for this is suppressed above.
            view = LayoutInflater.from(context).inflate(R.layout.item_home, null)
            viewHolder = AppSettingViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            // The cast holds because every row handed back was created by the branch above, which
            // sets the tag.
            viewHolder = view.tag as AppSettingViewHolder
        }
        settings[position].apply {
            viewHolder.nameText.text = name
            // Every setting must carry an icon resource; a null img throws here.
            viewHolder.icon.setImageResource(img!!)
            val countView = viewHolder.countText
            // The badge is hidden before any case is checked because rows are recycled. Without
            // this, a row that showed a badge for one setting would keep it after being rebound to
            // a setting with no count.
            countView.visibility = View.GONE
            // Only these six ids ever show a badge, and each reads its own counter; for example,
            // storeDate 3 shows "3", while 0 leaves the badge hidden. Any other id never shows
            // one.
            when (id) {
                "578" -> {
                    val ds = AppState.notify.storeDate
                    if (ds != 0) {
                        countView.text = String.format("%d", ds)
                        countView.visibility = View.VISIBLE
                    }
                }
                "576" -> {
                    val birthday = AppState.notify.birthday
                    if (birthday != 0) {
                        countView.text = String.format("%d", birthday)
                        countView.visibility = View.VISIBLE
                    }
                }
                "521" -> {
                    val inStock = AppState.notify.inStock
                    if (inStock != 0) {
                        countView.text = String.format("%d", inStock)
                        countView.visibility = View.VISIBLE
                    }
                }
                "522" -> {
                    val transfer = AppState.notify.transfer
                    if (transfer != 0) {
                        countView.text = String.format("%d", transfer)
                        countView.visibility = View.VISIBLE
                    }
                }
                "525" -> {
                    val returnGoods = AppState.notify.returnGoods
                    if (returnGoods != 0) {
                        countView.text = String.format("%d", returnGoods)
                        countView.visibility = View.VISIBLE
                    }
                }
                "595" -> {
                    val yearVip = AppState.notify.yearVip
                    if (yearVip != 0) {
                        countView.text = String.format("%d", yearVip)
                        countView.visibility = View.VISIBLE
                    }
                }
            }
        }
        return view
    }
}
