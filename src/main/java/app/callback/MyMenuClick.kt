/*
 * Handles clicks on the profile page's menu rows, choosing the action from the position set by
 * MyFragment. Positions 0 and 1 open the settings and security screens. Position 2 opens the
 * print-setting screen for a result, and any other position previews the avatar.
 */
package app.callback

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.image.ImageLoader
import app.util.AppState
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.my.ActivityMySetting
import cn.nornefen.yunsung.activity.my.ActivitySafe
import cn.nornefen.yunsung.activity.my.AtyPrintSetting

class MyMenuClick(private val owner: MyFragment, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (position) {
            0 -> {
                owner.startActivity(Intent(owner.context, ActivityMySetting::class.java))
            }
            1 -> {
                owner.startActivity(Intent(owner.context, ActivitySafe::class.java))
            }
            2 -> {
                // Request code 512 is what MyFragment.onActivityResult checks before it relabels
                // the print type.
                owner.startActivityForResult(Intent(owner.context, AtyPrintSetting::class.java), 512)
            }
            else -> {
                // This does the same thing as MyInfoClick's avatar branch and needs a non-null
                // drawable on the image view.
                ImageLoader.showImage(org.xutils.db.table.AppHelpers.thumbnailUrl(100, AppState.currentUser!!.avatar), owner.requireActivity(),
                        (owner.findCachedView(R.id.my_img) as AppCompatImageView).drawable!!,
                        owner.findCachedView(R.id.my_img) as AppCompatImageView)
            }
        }
    }
}
