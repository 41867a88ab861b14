/*
 * Routes taps on ActivityNewSelsaNix by a viewId fixed when each listener is built, sharing the
 * work with SelsaNixMenuListener, which handles the other sort indexes, time ranges and pager
 * pages. The filter panel keeps draft lists (storeList, seasonList, groupList, yearList,
 * sortIndex) apart from applied ones (storeSelection, brandNames, groupSelection, groupNames,
 * tabIndex). This class discards the draft, and SelsaNixMenuListener commits it. The year popup's
 * data is fetched on first use through SelsaNixDataCallback.
 */
package app.wholesale.listener

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id as yunsungId
import cn.nornefen.yunsung.activity.base.ActivitySelectStoreMore
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState

class SelsaNixClickListener(
    private val activity: ActivityNewSelsaNix,
    private val viewId: Int
) : View.OnClickListener {
    private val SELF = activity

    /**
     * One instance serves one view, and the same id can mean a different action here than in
     * SelsaNixMenuListener.
     */
    override fun onClick(v: View?) {
        when (viewId) {
            0 -> {
                SELF.mTimeDialog!!.dismiss()
            }
            1 -> SELF.showDatePicker(0)
            2 -> SELF.onBackPressed()
            // Sort indexes 0, 3, 5, 7, 9, 11 and 12 are set here, and SelsaNixMenuListener sets 1,
            // 2, 4, 6, 8 and 10.
            3 -> SELF.highlightSort(3)
            4 -> SELF.highlightSort(5)
            5 -> SELF.highlightSort(7)
            6 -> SELF.highlightSort(9)
            7 -> SELF.highlightSort(11)
            8 -> SELF.highlightSort(12)
            // Time ranges 1 and 3 are chosen here, and 0, 2 and 4 are chosen in
            // SelsaNixMenuListener.
            9 -> {
                SELF.setTimeRange(1)
            }
            10 -> {
                SELF.setTimeRange(3)
            }
            11 -> {
                // Both store pickers report back under request code 434. This one opens with no
                // preselection, while case 13 passes the draft storeList as data.
                val intent =
                    Intent(SELF.context, ActivitySelectStoreMore::class.java)
                intent.putExtra("addAll", true)
                SELF.startActivityForResult(intent, 434)
                SELF.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            // Pager pages 0, 3 and 5 are selected here, and pages 1, 2 and 4 are selected in
            // SelsaNixMenuListener.
            12 -> SELF.findViewById<ViewPager>(yunsungId.nwc_vp).currentItem = 0
            13 -> {
                val intent =
                    Intent(SELF.context, ActivitySelectStoreMore::class.java)
                intent.putExtra("addAll", true)
                intent.putExtra("data", SELF.storeList)
                SELF.startActivityForResult(intent, 434)
                SELF.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            14 -> SELF.findViewById<ViewPager>(yunsungId.nwc_vp).currentItem = 3
            15 -> SELF.findViewById<ViewPager>(yunsungId.nwc_vp).currentItem = 5
            16 -> {
                // popupItems is filled by SelsaNixDataCallback, so the first tap fetches and
                // shows the popup, and later taps reuse the cached list.
                if (SELF.popupItems == null) {
                    val p = RequestParams(AppState.commodityCattrUrl)
                    val com = "%d".format(AppState.currentUser!!.company)
                    p.addBodyParameter("com", com)
                    // the all-groups entry (id -1) sends an empty cgid
                    var has = false
                    for (gg in SELF.groupSelection) {
                        if (gg.id == -1) {
                            has = true
                            break
                        }
                    }
                    // Otherwise every group id is joined with a trailing comma, so ids 4 and 7
                    // give "4,7,".
                    val cgid = if (has) "" else {
                        val b = StringBuffer()
                        for (gg in SELF.groupSelection) {
                            b.append("${gg.id},")
                        }
                        b.toString()
                    }
                    p.addBodyParameter("cgid", cgid)
                    x.http().post(p, SelsaNixDataCallback(SELF))
                } else {
                    SELF.showPopup()
                }
            }
            17 -> {
                // Discards the draft: fresh copies of the applied selections go back into the
                // draft lists, which ActivityNewSelsaNix's menu option 16 commits.
                SELF.storeList = ArrayList(SELF.storeSelection)
                SELF.seasonList = ArrayList(SELF.brandNames)
                SELF.groupList = ArrayList(SELF.groupSelection)
                SELF.yearList = ArrayList(SELF.groupNames)
                // The draft sort index goes back to the applied tabIndex, and highlightSort below
                // redraws it.
                SELF.sortIndex = SELF.tabIndex
                SELF.refreshStoreViews()
                SELF.refreshGroupViews()
                SELF.refreshYearViews()
                SELF.refreshSeasonViews()
                SELF.highlightSort(SELF.sortIndex)
                // Sets the tag to false now that the panel is sliding out, since option 7 of
                // SelsaNixMenuListener reads it.
                SELF.findViewById<AppCompatImageView>(yunsungId.head_moreImg2).tag = false
                SELF.findViewById<LinearLayout>(yunsungId.nc_hidden).startAnimation(SELF.outAnim)
            }
            18 -> SELF.highlightSort(0)
            19 -> {
                // Takes the year popup's selection as the new draft year list and then normalises
                // it. More than one entry drops "ALL", so [ALL, 2021] becomes [2021], and an empty
                // pick becomes [ALL].
                SELF.popupWindow!!.dismiss()
                SELF.yearList = SELF.popupAdapter!!.selected
                if (SELF.yearList.size > 1) SELF.yearList.remove("ALL")
                if (SELF.yearList.size == 0) SELF.yearList.add("ALL")
                SELF.refreshYearViews()
            }
            else -> SELF.spareWindow!!.dismiss()
        }
    }
}
