/*
 * Turns a fixed action code, given at construction, into one step on the sales screen. The codes
 * are: 0 go back, 1 and 2 set date ranges, 3 open the store picker, 4 return the pager to page 0,
 * 5 close the time dialog. Any other code opens the date picker.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.yuncang.ActivityYcSelsaNix

class SelsaNixClickListener private constructor(private val action:Int,private val activity:ActivityYcSelsaNix):View.OnClickListener{
    constructor(activity:ActivityYcSelsaNix,action:Int):this(action,activity)
    override fun onClick(v: View?) {
        when(action){
            0->activity.onBackPressed()
            1-> activity.updateDateRange(1)
            2-> activity.updateDateRange(3)
            3->{
                val intent = Intent(activity.context, ActivitySelectStore::class.java)
                intent.putExtra("addAll", true)
                intent.putExtra("data", activity.selectedStore)
                // The picker's result comes back to the activity under request code 434, carrying
                // the current selection as "data".
                activity.startActivityForResult(intent, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            4->activity.findViewById<ViewPager>(cn.nornefen.yunsung.R.id.selsaNix_vp).currentItem = 0
            5->activity.timeDialog!!.dismiss()
            else->activity.showDatePicker(0)
        }
    }
}
