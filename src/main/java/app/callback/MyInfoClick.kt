/*
 * Handles clicks on the profile page's info rows, choosing the action from the position set by
 * MyFragment. Position 0 opens the profile screen, and position 1 opens a login screen with a
 * slide-up transition. Position 2 opens a chat link when one particular package is installed, and
 * any other position previews the avatar.
 */
package app.callback

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.image.ImageLoader
import app.util.AppState
import app.util.TipDialogs
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.login.ActivityLoginBottom
import cn.nornefen.yunsung.activity.my.ActivityMyInfo

class MyInfoClick(private val owner: MyFragment, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (position) {
            0 -> {
                owner.startActivity(Intent(owner.context, ActivityMyInfo::class.java))
            }
            1 -> {
                owner.startActivity(Intent(owner.context, ActivityLoginBottom::class.java))
                // This must run right after startActivity to replace the default transition for
                // that launch.
                owner.activity!!.overridePendingTransition(cn.nornefen.eyunshang.R.anim.push_bottom_in, cn.nornefen.eyunshang.R.anim.zoomout)
            }
            2 -> {
                // The installed packages are searched one by one for the exact package name; a
                // null list is treated as not installed.
                val list = owner.activity!!.packageManager.getInstalledPackages(0)
                var isq = false
                if (list != null)
                    for (i in list.indices)
                        if (list[i].packageName == "com.tencent.mobileqq") {
                            isq = true
                            break
                        }
                if (isq)
                    // The link opens through a custom URI scheme that the installed package
                    // handles; otherwise a confirm dialog reports that it is missing.
                    owner.context!!.startActivity(Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")))
                else
                    TipDialogs.showConfirm(owner.context!!, "未安装QQ", null)
            }
            else -> {
                // The avatar thumbnail URL is built at size 100, and the image view's current
                // drawable is passed along, so the view must already show an image.
                ImageLoader.showImage(org.xutils.db.table.AppHelpers.thumbnailUrl(100, AppState.currentUser!!.avatar), owner.requireActivity(),
                        (owner.findCachedView(R.id.my_img) as AppCompatImageView).drawable!!,
                        owner.findCachedView(R.id.my_img) as AppCompatImageView)
            }
        }
    }
}
