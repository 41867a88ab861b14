/*
 * Shows the user's profile page, binding name, company or store name, and avatar from
 * AppState.currentUser each time the fragment resumes or becomes visible again. Each row gets an
 * MyMenuClick or MyInfoClick listener whose position selects the action. The print-setting screen
 * is opened for a result, and the returned result updates the print-type label. Views are looked
 * up through a cache that must be cleared when the view hierarchy is destroyed.
 */
package app.callback

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.util.AppPrefs
import app.util.AppState
import cn.nornefen.yunsung.R
import org.xutils.x
import java.util.LinkedHashMap

@SuppressLint("inflateParams")
class MyFragment : Fragment() {
    /**
     * Maps a view id to its looked-up View, so repeated refreshes avoid calling findViewById
     * again.
     */
    val viewCache = LinkedHashMap<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(cn.nornefen.eyunshang.R.layout.fragment_my, container, false)
    }

    /**
     * Listener positions decide the action: 0 on both classes, 1 and 2 on both classes, and 3 on
     * the avatar set later.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (findCachedView(R.id.my_setting) as RelativeLayout).setOnClickListener(MyMenuClick(this, DEFAULT_INDEX))
        (findCachedView(R.id.my_info) as LinearLayout).setOnClickListener(MyInfoClick(this, DEFAULT_INDEX))
        (findCachedView(R.id.my_safe) as RelativeLayout).setOnClickListener(MyMenuClick(this, 1))
        (findCachedView(R.id.my_exchange) as RelativeLayout).setOnClickListener(MyInfoClick(this, 1))
        (findCachedView(R.id.my_printSettingTv) as TextView).text = "打印设置"
        (findCachedView(R.id.my_printSetting) as RelativeLayout).setOnClickListener(MyMenuClick(this, 2))
        (findCachedView(R.id.my_connect) as RelativeLayout).setOnClickListener(MyInfoClick(this, 2))
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 512 matches the request code that MyMenuClick position 2 uses to open the print-setting
        // screen; only result code 1 relabels the row.
        if (requestCode == 512 && resultCode == 1)
            (findCachedView(R.id.my_printSettingTv) as TextView).text = String.format(
                    activity!!.getString(cn.nornefen.eyunshang.R.string.printType),
                    (if (AppPrefs.getPrintType(context!!, AppState.currentUser!!.account!!) == 1) "蓝牙" else "针式")
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so keeping them would point a
        // recreated view at stale objects.
        viewCache.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Show and hide transactions don't call onResume, so the profile is refreshed here as well
        // when the fragment becomes visible.
        if (!hidden) {
            (findCachedView(R.id.my_name) as TextView).text = AppState.currentUser!!.nickname
            (findCachedView(R.id.my_com) as TextView).text = if (AppState.currentUser!!.isCompany) AppState.currentUser!!.comname else AppState.currentUser!!.stname
            // The avatar is requested at 200 by 200, and the image view gets a click listener with
            // position 3, which opens the avatar preview.
            x.image().bind(findCachedView(R.id.my_img) as AppCompatImageView, AppPrefs.getResizedImageUrl(200, 200, AppState.currentUser!!.avatar!!), AppPrefs.avatarOptions)
            (findCachedView(R.id.my_img) as AppCompatImageView).setOnClickListener(MyInfoClick(this, 3))
        }
    }

    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.my_name) as TextView).text = AppState.currentUser!!.nickname
        (findCachedView(R.id.my_com) as TextView).text = if (AppState.currentUser!!.isCompany) AppState.currentUser!!.comname else AppState.currentUser!!.stname
        x.image().bind(findCachedView(R.id.my_img) as AppCompatImageView, AppPrefs.getResizedImageUrl(200, 200, AppState.currentUser!!.avatar!!), AppPrefs.avatarOptions)
        (findCachedView(R.id.my_img) as AppCompatImageView).setOnClickListener(MyInfoClick(this, 3))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returns the cached view, or looks it up in the current view and caches a non-null result. It
     * returns null before onCreateView or after onDestroyView, and then the callers' casts throw.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache.get(resId) ?: view?.findViewById<View>(resId)?.also { viewCache[resId] = it }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
