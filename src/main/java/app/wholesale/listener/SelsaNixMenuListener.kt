/*
 * Handles the taps on ActivityNewSelsaNix that SelsaNixClickListener does not, chosen by a viewId
 * fixed at construction. Besides sharing sort indexes, time ranges and pager pages with that
 * class, it opens and closes the filter panel, starts the group picker, builds and shows the
 * season popup, and commits the panel's draft lists into the applied selections. The season
 * popup's confirm button is wired to this class with an id that no case matches, so the else
 * branch reads back its selection.
 */
package app.wholesale.listener

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id as yunsungId
import cn.nornefen.yunsung.activity.adapter.SelectGroupAdapter
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import app.util.WindowUtil
import app.widget.CustomPopupWindow

class SelsaNixMenuListener(
    private val activity: ActivityNewSelsaNix,
    private val viewId: Int
) : View.OnClickListener {
    private val SELF = activity

    override fun onClick(v: View?) {
        when (viewId) {
            0 -> {
                // For a custom date range, only the fifth time tab stays selected, the dialog
                // closes, endDate becomes todayDate, and a count broadcast goes out with the
                // current dateRangeIndex and 35.
                SELF.findViewById<TextView>(yunsungId.headTime_t1).isSelected = false
                SELF.findViewById<TextView>(yunsungId.headTime_t2).isSelected = false
                SELF.findViewById<TextView>(yunsungId.headTime_t3).isSelected = false
                SELF.findViewById<TextView>(yunsungId.headTime_t4).isSelected = false
                SELF.findViewById<TextView>(yunsungId.headTime_t5).isSelected = true
                SELF.mTimeDialog!!.dismiss()
                // This line only asserts that startDate is set. If startDate is null the tap
                // throws before todayDate changes.
                SELF.startDate!!
                SELF.todayDate = SELF.endDate!!
                SELF.sendCountBroadcast(SELF.dateRangeIndex, 35)
            }
            1 -> SELF.showDatePicker(1)
            // Even sort indexes 2 to 10 are set here, along with index 1 in case 17.
            2 -> SELF.highlightSort(2)
            3 -> SELF.highlightSort(4)
            4 -> SELF.highlightSort(6)
            5 -> SELF.highlightSort(8)
            6 -> SELF.highlightSort(10)
            7 -> {
                // The tag on head_moreImg2 marks the panel as open. When it is true, the draft is
                // reset from the applied lists, as in SelsaNixClickListener case 17, and the panel
                // slides out. Otherwise the panel slides in.
                if (SELF.findViewById<AppCompatImageView>(yunsungId.head_moreImg2).tag as Boolean) {
                    SELF.storeList = ArrayList(SELF.storeSelection)
                    SELF.seasonList = ArrayList(SELF.brandNames)
                    SELF.groupList = ArrayList(SELF.groupSelection)
                    SELF.yearList = ArrayList(SELF.groupNames)
                    SELF.sortIndex = SELF.tabIndex
                    SELF.refreshStoreViews()
                    SELF.refreshGroupViews()
                    SELF.refreshYearViews()
                    SELF.refreshSeasonViews()
                    SELF.highlightSort(SELF.sortIndex)
                    SELF.findViewById<LinearLayout>(yunsungId.nc_hidden).startAnimation(SELF.outAnim)
                } else {
                    SELF.findViewById<LinearLayout>(yunsungId.nc_hidden).startAnimation(SELF.inAnim)
                }
            }
            8 -> SELF.setTimeRange(0)
            9 -> SELF.setTimeRange(2)
            10 -> SELF.setTimeRange(4)
            11 -> SELF.findViewById<ViewPager>(yunsungId.nwc_vp).currentItem = 1
            12 -> SELF.findViewById<ViewPager>(yunsungId.nwc_vp).currentItem = 2
            13 -> SELF.findViewById<ViewPager>(yunsungId.nwc_vp).currentItem = 4
            14 -> {
                // Opens the multi-select group picker seeded with the draft groupList, and its
                // result comes back under request code 222.
                val intent = Intent(SELF.context, ActivitySelectGroup::class.java)
                intent.putExtra("selectMore", true)
                intent.putExtra("addAll", true)
                intent.putExtra("data", SELF.groupList)
                SELF.startActivityForResult(intent, 222)
                SELF.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            15 -> {
                // The season names are built once and kept on the activity, with "ALL" first.
                if (SELF.spareList == null) {
                    SELF.spareList = ArrayList()
                    SELF.spareList!!.add("ALL")
                    SELF.spareList!!.add("Spring")
                    SELF.spareList!!.add("Summer")
                    SELF.spareList!!.add("Autumn")
                    SELF.spareList!!.add("Winter")
                    SELF.spareList!!.add("Fsttrd")
                    SELF.spareList!!.add("Fstsnd")
                    SELF.spareList!!.add("Trdfth")
                }
                // The popup, its list and its adapter are created on first use and then reused,
                // and the adapter's items are assigned only here.
                if (SELF.spareWindow == null) {
                    val mView = LayoutInflater.from(SELF.context).inflate(R.layout.pop_rv_bt, null)
                    SELF.spareWindow = CustomPopupWindow(SELF.context, mView)
                    val mRV = mView.findViewById<RecyclerView>(R.id.pop_rv_rv)!!
                    val layoutManager =
                        LinearLayoutManager(SELF.context, RecyclerView.VERTICAL, false)
                    mRV.layoutManager = layoutManager
                    SELF.spareAdapter = SelectGroupAdapter(SELF.context)
                    mRV.adapter = SELF.spareAdapter
                    SELF.spareWindow!!.setOnDismissListener(
                        ActivityDismissDispatcher(
                            SELF,
                            21
                        )
                    )
                    // Cancel goes to SelsaNixClickListener id 20, which hits its else branch and
                    // only dismisses. Sure passes id 19 here, which no case matches, so it lands
                    // in the else branch that reads the selection.
                    mView.findViewById<TextView>(R.id.pop_rv_cancel)
                        .setOnClickListener(SelsaNixClickListener(SELF, 20))
                    mView.findViewById<TextView>(R.id.pop_rv_sure)
                        .setOnClickListener(SelsaNixMenuListener(SELF, 19))
                    SELF.spareAdapter!!.items = SELF.spareList!!
                }
                // Each opening reseeds the adapter's selection from the draft seasonList and dims
                // the activity to half opacity before the popup shows at the bottom.
                SELF.spareAdapter!!.selected = SELF.seasonList
                SELF.spareAdapter!!.notifyDataSetChanged()
                WindowUtil.setBackgroundAlpha(SELF, 0.5f)
                SELF.spareWindow!!.showAtLocation(SELF.findViewById<RelativeLayout>(yunsungId.main), Gravity.BOTTOM, 0, 0)
            }
            16 -> {
                // Commits the draft by copying the draft lists and sort index into the applied
                // selections, the reverse of the reset in case 7.
                SELF.storeSelection = ArrayList(SELF.storeList)
                SELF.brandNames = ArrayList(SELF.seasonList)
                SELF.groupSelection = ArrayList(SELF.groupList)
                SELF.groupNames = ArrayList(SELF.yearList)
                SELF.tabIndex = SELF.sortIndex
                SELF.refreshStoreViews()
                SELF.refreshGroupViews()
                SELF.refreshYearViews()
                SELF.refreshSeasonViews()
                // The panel is marked closed, so the next case 7 tap slides it in again.
                SELF.findViewById<AppCompatImageView>(yunsungId.head_moreImg2).tag = false
                SELF.findViewById<LinearLayout>(yunsungId.nc_hidden).startAnimation(SELF.outAnim)
                // Message 1 is posted 400 ms later, after the slide-out has started.
                SELF.mHandler.sendEmptyMessageDelayed(1, 400)
            }
            17 -> SELF.highlightSort(1)
            // Closes the year popup without reading its selection, and SelsaNixClickListener case
            // 19 is the path that applies it.
            18 -> SELF.popupWindow!!.dismiss()
            else -> {
                // On season confirm, an empty pick becomes [ALL], and "ALL" is dropped only when
                // other seasons are also picked. So [ALL, Spring] gives [Spring], and [ALL] stays
                // as it is.
                SELF.spareWindow!!.dismiss()
                SELF.seasonList = SELF.spareAdapter!!.selected
                if (SELF.seasonList.size == 0) SELF.seasonList.add("ALL")
                if (SELF.seasonList.size > 1 && SELF.seasonList.contains("ALL")) SELF.seasonList.remove(
                    "ALL"
                )
                SELF.refreshSeasonViews()
            }
        }
    }
}
