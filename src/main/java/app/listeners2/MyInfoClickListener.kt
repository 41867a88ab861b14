/*
 * Dispatches profile-screen clicks by action code: 0 goes back, 1 hands the avatar and the logo
 * image view to ImageLoader.display, 2 opens the password screen, and other codes call
 * onTakePhotoClicked; the photo popup's camera item uses code 3.
 */
package app.listeners2

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.activity.my.ActivityChangePWD
import cn.nornefen.yunsung.activity.my.ActivityMyInfo
import app.image.ImageLoader
import app.util.AppState

class MyInfoClickListener(private val activity: ActivityMyInfo, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(activity) {
            when (action) {
                // 回退
                0 -> {
                    onBackPressed()
                }
                // 头像
                1 -> {
                    // Throws if the user has no avatar or the image view has no drawable yet,
                    // since both are asserted non-null.
                    ImageLoader.display(AppState.currentUser!!.avatar!!, activity, (findCachedViewById(cn.nornefen.yunsung.R.id.storeinfo_logoImg) as AppCompatImageView).drawable!!, findCachedViewById(cn.nornefen.yunsung.R.id.storeinfo_logoImg) as AppCompatImageView)
                }
                // 修改密码
                2 -> {
                    startActivity(Intent(getContext(), ActivityChangePWD::class.java))
                }
                // 拍照
                else -> activity.onTakePhotoClicked()
            }
        }
    }
}
