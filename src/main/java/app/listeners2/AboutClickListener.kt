/*
 * Dispatches a click on the about screen by the action code fixed at construction: 0 goes back, 1
 * opens the update screen, 2 opens the privacy screen with type 2, and any other code dismisses
 * the share popup and calls shareWebpage(1).
 */
package app.listeners2

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.my.ActivityAbout
import cn.nornefen.yunsung.activity.my.ActivityPrivacy
import cn.nornefen.yunsung.activity.my.ActivityUpdate

class AboutClickListener(private val activity: ActivityAbout, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(activity) {
            when (action) {
                0 -> {
                    onBackPressed()
                }
                1 -> {
                    startActivity(Intent(getContext(), ActivityUpdate::class.java))
                }
                2 -> {
                    val intent = Intent(getContext(), ActivityPrivacy::class.java)
                    intent.putExtra("type", 2)
                    startActivity(intent)
                }
                // 朋友圈
                else -> {
                    // popupWindow must already exist here; PhotoPopupClickListener builds it
                    // before attaching code 3 to this class.
                    popupWindow!!.dismiss()
                    shareWebpage(1)
                }
            }
        }
    }
}
