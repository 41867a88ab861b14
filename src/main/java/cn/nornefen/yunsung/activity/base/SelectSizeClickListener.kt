/*
 * Button handler for ActivitySelectSize: action 0 opens ActivitySizeEdit without waiting for a
 * result, and any other action goes back.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class SelectSizeClickListener(private val activity:ActivitySelectSize, private val action:Int):View.OnClickListener{
    override fun onClick(view:View?){
        when(action){
            0->{
                activity.startActivity(Intent(activity.context, ActivitySizeEdit::class.java))
            }
            else->{
                activity.onBackPressed()
            }
        }
    }
}
