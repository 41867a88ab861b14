/*
 * Keeps the ActivityYcSelsaNix header in step with the pager. The first page enables the store and
 * group fields only for company users and shows their names; any other page disables both fields
 * and shows placeholder text. Every page change ends with a refresh broadcast, and the scroll
 * callbacks do nothing.
 */
package app.listeners

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.util.AppState.currentUser
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.yuncang.ActivityYcSelsaNix

class SelsaNixPageListener(private val activity: ActivityYcSelsaNix) : ViewPager.OnPageChangeListener {

	override fun onPageSelected(position: Int) {
		// position is zero-based, so position + 1 == 1 means the first page. Example: position 1
		// selects b2 and takes the else branch.
		activity.findViewById<TextView>(R.id.selsaNix_b1).isSelected = position + 1 == 1
		activity.findViewById<TextView>(R.id.selsaNix_b2).isSelected = position + 1 == 2
		when ((position + 1)) {
			1 -> {
				activity.findViewById<TextView>(R.id.selsaNix_st).isEnabled = currentUser!!.isCompany
				activity.findViewById<TextView>(R.id.selsaNix_group).isEnabled = currentUser!!.isCompany
				// selectedStore must be non-null whenever the first page is selected.
				activity.findViewById<TextView>(R.id.selsaNix_st).text = activity.selectedStore!!.stname
				AdapterUtils.setGroupName(activity.selectedGoodsGroup, activity.findViewById(R.id.selsaNix_group))
			}
			else -> {
				activity.findViewById<TextView>(R.id.selsaNix_st).text = "不可操作"
				activity.findViewById<TextView>(R.id.selsaNix_group).text = "不可操作"
				activity.findViewById<TextView>(R.id.selsaNix_st).isEnabled = false
				activity.findViewById<TextView>(R.id.selsaNix_group).isEnabled = false
			}
		}
		activity.sendRefreshBroadcast()
	}

	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

	override fun onPageScrollStateChanged(state: Int) {}
}
