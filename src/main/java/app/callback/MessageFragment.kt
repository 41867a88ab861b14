/*
 * Shows the current user's permitted settings as a vertical list of titled groups, or an
 * empty-state panel when none are allowed. onActivityCreated wires the views, creates the adapter
 * and sets its column count from the screen width, and onConfigurationChanged sets that count
 * again when the screen changes. refreshSettings runs from onResume and whenever the fragment is
 * shown again. It rebuilds settingGroups from scratch: for each permission code the user holds, it
 * looks up the stored AppSetting and appends it to one of six fixed groups, keeping only the
 * groups that end up non-empty.
 */
package app.callback

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPrefs
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AppGroupAdapter
import cn.nornefen.yunsung.entity.AppSetting
import cn.nornefen.yunsung.entity.AppSettingMap
import unnamed.ClickListener
import unnamed.CommonUtils

class MessageFragment : BaseFragment() {

    /**
     * Stays null until onActivityCreated; refreshSettings and onConfigurationChanged dereference
     * it with !!, so they rely on running after that point. The usual lifecycle order, where
     * onActivityCreated comes before onResume, keeps this rule.
     */
    var adapter: AppGroupAdapter? = null
    /**
     * Shared result of refreshSettings; it is cleared and fully rebuilt on every refresh and then
     * handed to the adapter as its groups.
     */
    val settingGroups = ArrayList<AppSettingMap>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_message, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The back button is hidden and the empty-state text is set once here; refreshSettings
        // only toggles the visibility of these views later.
        requireView().findViewById<AppCompatImageView>(R.id.tools_back).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.item_emp_tv).text = "没有权限~"
        requireView().findViewById<TextView>(R.id.fragmentMessage_edit).setOnClickListener(ClickListener(3, this))
        adapter = AppGroupAdapter(requireActivity(), HomeMenuClickListener(this))
        // one column per 120dp of screen width
        val count = (getDisplayMetrics().widthPixels / (120 * getDisplayMetrics().density).toInt())
        adapter!!.columns = if (count > 0) count else 1
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The layout manager is built first so the apply block below can assign it; inside that
        // block, this refers to the RecyclerView.
        layoutManager.initialPrefetchItemCount = 6
        requireView().findViewById<RecyclerView>(R.id.fragmentMessage_rv).apply {
            // Keeps up to 70 off-screen item views without rebinding; fixed size tells the
            // RecyclerView that adapter changes do not alter its own size, and nested scrolling is
            // turned off so scrolls are not passed to a scrolling parent.
            setItemViewCacheSize(70)
            setHasFixedSize(true)
            setNestedScrollingEnabled(false)
            this.layoutManager = layoutManager
            // Qualified with this@MessageFragment because a bare adapter inside apply would mean
            // the RecyclerView's own property.
            adapter = this@MessageFragment.adapter
            // Only the RecyclerView itself is made non-clickable, unpressed and disabled; item
            // taps go through the HomeMenuClickListener given to the adapter.
            isClickable = false; isPressed = false; isEnabled = false
            addOnScrollListener(HomeGroupScrollListener(this@MessageFragment))
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds on every resume so that permission or setting changes made elsewhere appear
        // when the user returns.
        refreshSettings()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Uses the new width in dp directly, so this gives one column per 120dp with no density
        // step, e.g. 600dp gives 5 columns and anything under 120dp gives 1. notifyDataSetChanged
        // then makes the adapter rebind with the new count.
        val count = newConfig.screenWidthDp / 120
        adapter!!.columns = if (count > 0) count else 1
        adapter!!.notifyDataSetChanged()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment shown or hidden inside the same activity gets no onResume call, so this
        // rebuild covers being switched back into view.
        if (!hidden) {
            refreshSettings()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The six run blocks keep each group's list local; groups are appended in a fixed order, and
     * items inside a group follow the order of the checks. An item is skipped when the user lacks
     * the code or when getAppSetting returns null. AppState.currentUser is force-unwrapped, so a
     * missing user throws here.
     */
    fun refreshSettings() {
        settingGroups.clear()
        run {
            val singls1 = arrayListOf<AppSetting>()
            // This entry needs either of two codes and also needs the user not to be a company.
            // Both codes lead to the same stored setting.
            if (!AppState.currentUser!!.isCompany && (CommonUtils.containsSplit(AppState.currentUser, "596") || CommonUtils.containsSplit(AppState.currentUser, "668"))) {
                AppPrefs.getAppSetting("668")?.let { s ->
                    if (singls1.none { it.id == s.id }) {
                        singls1.add(s)
                    }
                }
            }
            if (CommonUtils.containsSplit(AppState.currentUser, "563")) {
                AppPrefs.getAppSetting("563")?.let {
                    singls1.add(it)
                }
            }
            // An empty group is left out entirely, so a user holding none of its codes sees no
            // title for it.
            if (singls1.isNotEmpty()) {
                settingGroups.add(AppSettingMap("销售", singls1))
            }
        }
        run {
            val singls2 = arrayListOf<AppSetting>()
            // Only the first entry of this group also requires a non-company user; the others
            // depend on the code alone.
            if (!AppState.currentUser!!.isCompany && CommonUtils.containsSplit(AppState.currentUser, "597"))
                AppPrefs.getAppSetting("597")?.let { singls2.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "646"))
                AppPrefs.getAppSetting("646")?.let { singls2.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "564"))
                AppPrefs.getAppSetting("564")?.let { singls2.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "670"))
                AppPrefs.getAppSetting("670")?.let { singls2.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "283"))
                AppPrefs.getAppSetting("283")?.let { singls2.add(it) }
            if (singls2.isNotEmpty()) {
                settingGroups.add(AppSettingMap("批发", singls2))
            }
        }
        run {
            val singls3 = arrayListOf<AppSetting>()
            // This entry also requires the user's cost field to be exactly 1, besides holding the
            // code.
            if (CommonUtils.containsSplit(AppState.currentUser, "604") && AppState.currentUser!!.cost == 1)
                AppPrefs.getAppSetting("604")?.let { singls3.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "358"))
                AppPrefs.getAppSetting("358")?.let { singls3.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "321"))
                AppPrefs.getAppSetting("321")?.let { singls3.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "228"))
                AppPrefs.getAppSetting("228")?.let { singls3.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "587"))
                AppPrefs.getAppSetting("587")?.let { singls3.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "178"))
                AppPrefs.getAppSetting("178")?.let { singls3.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "672"))
                AppPrefs.getAppSetting("672")?.let { singls3.add(it) }
            if (singls3.isNotEmpty()) {
                settingGroups.add(AppSettingMap("统计", singls3))
            }
        }
        run {
            val singls4 = arrayListOf<AppSetting>()
            if (CommonUtils.containsSplit(AppState.currentUser, "565"))
                AppPrefs.getAppSetting("565")?.let { singls4.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "560"))
                AppPrefs.getAppSetting("560")?.let { singls4.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "526"))
                AppPrefs.getAppSetting("526")?.let { singls4.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "523"))
                AppPrefs.getAppSetting("523")?.let { singls4.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "521"))
                AppPrefs.getAppSetting("521")?.let { singls4.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "525"))
                AppPrefs.getAppSetting("525")?.let { singls4.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "522"))
                AppPrefs.getAppSetting("522")?.let { singls4.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "568"))
                AppPrefs.getAppSetting("568")?.let { singls4.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "504"))
                AppPrefs.getAppSetting("504")?.let { singls4.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "236"))
                AppPrefs.getAppSetting("236")?.let { singls4.add(it) }
            if (singls4.isNotEmpty()) {
                settingGroups.add(AppSettingMap("商品管理", singls4))
            }
        }
        run {
            val singls5 = arrayListOf<AppSetting>()
            if (CommonUtils.containsSplit(AppState.currentUser, "530"))
                AppPrefs.getAppSetting("530")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "752"))
                AppPrefs.getAppSetting("752")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "753"))
                AppPrefs.getAppSetting("753")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "733"))
                AppPrefs.getAppSetting("733")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "727"))
                AppPrefs.getAppSetting("727")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "529"))
                AppPrefs.getAppSetting("529")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "528"))
                AppPrefs.getAppSetting("528")?.let { singls5.add(it) }
            // This entry also requires companyType to equal 2.
            if (CommonUtils.containsSplit(AppState.currentUser, "647") && AppState.currentUser!!.companyType == 2)
                AppPrefs.getAppSetting("647")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "698"))
                AppPrefs.getAppSetting("698")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "686"))
                AppPrefs.getAppSetting("686")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "685"))
                AppPrefs.getAppSetting("685")?.let { singls5.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "687"))
                AppPrefs.getAppSetting("687")?.let { singls5.add(it) }
            if (singls5.isNotEmpty()) {
                settingGroups.add(AppSettingMap("客户、员工管理", singls5))
            }
        }
        run {
            val singls6 = arrayListOf<AppSetting>()
            if (CommonUtils.containsSplit(AppState.currentUser, "534"))
                AppPrefs.getAppSetting("534")?.let { singls6.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "590"))
                AppPrefs.getAppSetting("590")?.let { singls6.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "595"))
                AppPrefs.getAppSetting("595")?.let { singls6.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "578"))
                AppPrefs.getAppSetting("578")?.let { singls6.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "576"))
                AppPrefs.getAppSetting("576")?.let { singls6.add(it) }
            // Added with no permission check, whenever the setting is stored; the same holds for
            // the entry further down, so this group can be non-empty even for a user with no
            // codes.
            AppPrefs.getAppSetting("-643")?.let { singls6.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "680"))
                AppPrefs.getAppSetting("680")?.let { singls6.add(it) }
            if (CommonUtils.containsSplit(AppState.currentUser, "701"))
                AppPrefs.getAppSetting("701")?.let { singls6.add(it) }
            AppPrefs.getAppSetting("-531")?.let { singls6.add(it) }
            if (singls6.isNotEmpty()) {
                settingGroups.add(AppSettingMap("基础资料", singls6))
            }
        }

        // The whole list is replaced and redrawn at once rather than updated item by item.
        adapter!!.groups = settingGroups
        adapter!!.notifyDataSetChanged()

        // When the adapter reports zero items, the list title is hidden and the empty-state panel
        // is shown; otherwise the reverse.
        requireView().findViewById<TextView>(R.id.fragmentMessage_tv).visibility = if (adapter!!.itemCount == 0) View.GONE else View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
    }
}
