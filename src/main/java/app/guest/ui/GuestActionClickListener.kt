/*
 * Runs one of several screen-specific click handlers, chosen by the action code given at
 * construction. Each branch casts context1 and context2 to the types that handler needs, so the
 * caller must pair each code with matching arguments; a mismatch throws ClassCastException when
 * the view is clicked, not when the listener is built. Handlers change state owned by the activity
 * or fragment they receive, such as tag layouts, lists, dialogs and popups. Some also post a form
 * to a URL taken from AppState and hand the reply to a callback object. Any code without its own
 * branch goes to the temp-value restore path.
 */
package app.guest.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.GuestRequestCallback
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import app.wholesale.listener.WholeRecordCallback
import cn.nornefen.yunsung.R
import cn.nornefen.eyunshang.R as EysR
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import app.adapter2.BillAccountAdapter
import app.adapter2.InStoreDetailAdapter
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails
import cn.nornefen.yunsung.activity.whole.guest.FragmentGuestOutStockDetails
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.views.WarpLinearLayout
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * context1 and context2 are typed Any because their meaning depends on action; onClick shows which
 * pair each code expects.
 */
class GuestActionClickListener(private val action: Int, private val context1: Any, private val context2: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> shareSelectedOrders(context1 as ArrayList<*>, context2 as ActivityGuestDetails)
            2 -> removeYear(context1 as ActivityNewSelsaNix, context2 as String)
            3 -> removeGroup(context1 as ActivityNewSelsaNix, context2 as View)
            4 -> requestRecordAction(context1 as ActivityWholeRecord, context2 as InStoreEntity)
            5 -> updateGuestCredit(context1 as ActivityGuest, context2 as SupplierEntity)
            6 -> setDefaultMode(context1 as ActivityWholeMode, context2 as ModeEntity)
            7 -> removeTelView(context1 as ActivityWholeModeAddOld, context2 as View)
            else -> restoreTempValues(context1 as FragmentYcRetails, context2 as ColorSize)
        }
    }

    // Collects the selected orders as "company@id1,id2,..." and shows the share popup
    private fun shareSelectedOrders(list: ArrayList<*>, details: ActivityGuestDetails) {
        // The fragment is picked by the page's current tab index, so the list must hold a
        // FragmentGuestOutStockDetails at that index.
        val fragment = list[details.currentIndex] as FragmentGuestOutStockDetails
        // Tab 1 hosts an InStoreDetailAdapter and every other tab a BillAccountAdapter; both give
        // the checked rows as InStoreEntity lists.
        val selected: ArrayList<InStoreEntity> = if (details.currentIndex == 1) {
            // The fragment's view must already be created, otherwise the !! throws.
            val recyclerView = (fragment.view?.findViewById<RecyclerView>(R.id.gsd_rv))!!
            (recyclerView.adapter as InStoreDetailAdapter).selectedEntities
        } else {
            val recyclerView = (fragment.view?.findViewById<RecyclerView>(R.id.gsd_rv))!!
            (recyclerView.adapter as BillAccountAdapter).selectedItems
        }

        if (selected.size == 0) {
            // With nothing checked, only a toast with a fixed message appears and no share state
            // changes.
            ToastUtils.showToast(details.getContext(), 2, "\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u6761\u6279\u53d1\u5355")
        } else {
            val sbIds = StringBuilder()
            sbIds.append(String.format("%d@", AppState.user!!.company))
            for (entity in selected) {
                sbIds.append(String.format("%d,", entity.id))
            }
            // A non-empty selection always leaves one trailing comma, which is dropped here:
            // company 12 with ids 5 and 9 builds "12@5,9," and stores "12@5,9".
            details.shareInfo = sbIds.toString().substring(0, sbIds.length - 1)

            // The popup is built only once and cached in stateHolder, so later clicks reuse the
            // same views and listeners.
            if (details.stateHolder == null) {
                val view = LayoutInflater.from(details.getContext()).inflate(EysR.layout.pop_photo, null)
                details.stateHolder = CustomPopupWindow(details.getContext(), view)
                // The layout's camera and album slots are relabelled with fixed texts and reused
                // as the two share targets.
                val momentsView = view.findViewById<View>(EysR.id.pop_photo_camera)!! as TextView
                val friendsView = view.findViewById<View>(EysR.id.pop_photo_album)!! as TextView
                momentsView.text = "\u670b\u53cb\u5708"
                friendsView.text = "\u5fae\u4fe1\u597d\u53cb"
                // Codes 5 and 6 go to two different listener classes; in
                // GuestDetailsClickListener2, code 6 closes this popup and calls shareOrder(35).
                momentsView.setOnClickListener(GuestDetailsClickListener(details, 5))
                friendsView.setOnClickListener(GuestDetailsClickListener2(details, 6))
                details.stateHolder!!.setOnDismissListener(ActivityDismissDispatcher(details, 19))
            }

            WindowUtil.dimBackground(details, 0.5f)
            details.stateHolder!!.showAtLocation(details.findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
            // After the popup is shown, the page sends broadcast type 37 and then hides its share
            // sheet.
            details.sendTypeBroadcast(37)
            details.hideShareSheet()
        }
    }

    /**
     * Year tags in nc_h_yrView are matched by their String tag, and only the first match is
     * removed. If yearList ends up empty, "ALL" is put back into both the list and the layout, so
     * the list always holds at least one entry after this call.
     */
    private fun removeYear(count: ActivityNewSelsaNix, year: String) {
        var target: View? = null
        val childCount = count.findViewById<WarpLinearLayout>(R.id.nc_h_yrView).childCount
        for (i in 0 until childCount) {
            val child = count.findViewById<WarpLinearLayout>(R.id.nc_h_yrView).getChildAt(i)
            // Every child in the year layout must carry a String tag, or this cast throws.
            if (child.tag as String == year) {
                target = child
                break
            }
        }
        count.findViewById<WarpLinearLayout>(R.id.nc_h_yrView).removeView(target)
        count.yearList.remove(year)
        if (count.yearList.size == 0) {
            count.yearList.add("ALL")
            count.addYearTag("ALL")
        }
    }

    private fun removeGroup(count: ActivityNewSelsaNix, view: View) {
        // The clicked view's Int tag is the group id, and the !! requires that id to be present in
        // groupList.
        val group: GoodsGroup = count.groupList.find { it.id == view.tag as Int }!!

        var target: View? = null
        val childCount = count.findViewById<WarpLinearLayout>(R.id.nc_h_gpView).childCount
        for (i in 0 until childCount) {
            val child = count.findViewById<WarpLinearLayout>(R.id.nc_h_gpView).getChildAt(i)
            // Every child in the group layout must carry an Int tag, or this cast throws.
            if (child.tag as Int == group.id) {
                target = child
                break
            }
        }
        count.findViewById<WarpLinearLayout>(R.id.nc_h_gpView).removeView(target)

        val existing = count.groupList.find { it.id == group.id }
        if (existing != null) {
            count.groupList.remove(existing)
            // When the last group is removed, a GoodsGroup made with its no-argument constructor
            // is added to both the list and the layout.
            if (count.groupList.size == 0) {
                count.groupList.add(GoodsGroup())
                count.addGroupTag(GoodsGroup())
            }
        }
    }

    /**
     * The filter popup is closed first. The record's id is then posted as wid and the company as
     * com to wholeRecordUrl, and WholeRecordCallback receives the reply together with the
     * activity.
     */
    private fun requestRecordAction(record: ActivityWholeRecord, entity: InStoreEntity) {
        record.filterPopup!!.dismiss()
        val params = RequestParams(AppState.wholeRecordUrl)
        params.addParameter("wid", entity.id.toString())
        params.addBodyParameter("com", AppState.user!!.company.toString())
        x.http().post(params, WholeRecordCallback(record))
    }

    private fun updateGuestCredit(activity: ActivityGuest, supplier: SupplierEntity) {
        // If the text does not parse as a double, the method returns before anything else happens
        // and the dialog stays open. For example, "12.5" goes on to the post, while "abc" or an
        // empty field does nothing.
        val credit: Double = activity.creditInput!!.text.toString().toDoubleOrNull() ?: return
        activity.creditDialog!!.dismiss()
        // The loading dialog is shown before the request is posted; GuestRequestCallback receives
        // the activity for handling the reply.
        activity.showLoadingDialog()
        val params = RequestParams(AppState.updateCreditUrl)
        params.addBodyParameter("company", AppState.user!!.company.toString())
        params.addBodyParameter("id", supplier.id.toString())
        params.addBodyParameter("credit", credit.toString())
        params.addBodyParameter("operator", AppState.user!!.account.toString())
        x.http().post(params, GuestRequestCallback(activity))
    }

    private fun setDefaultMode(mode: ActivityWholeMode, modeEntity: ModeEntity) {
        val context = mode.getMContext()
        val id = modeEntity.id!!
        // The id is saved as the default before the branch below, so it is stored whatever
        // fromType holds.
        AppPrefs.saveDefaultModeId(id, context)
        mode.modeDialog!!.dismiss()
        // With fromType 0 the screen stays open and the adapter re-marks the default row; with 1
        // the screen is left. Any other value only saves the id and closes the dialog.
        when (mode.fromType) {
            0 -> {
                ToastUtils.showCustomToast(mode.getMContext(), 10, 1, "\u8bbe\u7f6e\u9ed8\u8ba4\u6a21\u677f\u6210\u529f")
                mode.modeAdapter!!.defaultId = modeEntity.id!!
                mode.modeAdapter!!.notifyDataSetChanged()
            }
            1 -> mode.onBackPressed()
        }
    }

    private fun removeTelView(activity: ActivityWholeModeAddOld, view: View) {
        // The view is removed from both the layout and telViews so that the two stay in step.
        activity.findViewById<LinearLayout>(R.id.wholeModeAdd_telView).removeView(view)
        activity.telViews!!.remove(view)
    }

    // Dismisses the edit dialog and resets the temporary values from the current ones
    private fun restoreTempValues(fragment: FragmentYcRetails, cz: ColorSize) {
        // After these steps every temp field equals its committed value, and cnum holds num as
        // text.
        fragment.editDialog!!.dismiss()
        cz.tempPrice = cz.priceC
        cz.tempIsLock = cz.isLock
        cz.tempProm = cz.currentProm
        cz.tempGuide = cz.guide
        cz.cnum = cz.num.toString()
        cz.tempIsLock = cz.isLock
        cz.tempGuide = cz.guide
        cz.tempDiscount = cz.discount
    }
}
