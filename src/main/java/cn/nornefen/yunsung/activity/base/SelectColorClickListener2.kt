/*
 * Click handler for the colour selection screen: flag 0 goes back, and any other flag opens the
 * colour edit screen under request code 111, so its result returns to the owner.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class SelectColorClickListener2(owner: ActivitySelectColor, flag: Int) : View.OnClickListener {
    val owner: ActivitySelectColor = owner
    val flag: Int

    override fun onClick(v: View?) {
        when (flag) {
            0 -> owner.onBackPressed()
            else -> owner.startActivityForResult(
                Intent(
                    owner.getContext(),
                    ActivityColorEdit::class.java
                ), 111
            )
        }
    }

    init {
        this.flag = flag
    }
}
