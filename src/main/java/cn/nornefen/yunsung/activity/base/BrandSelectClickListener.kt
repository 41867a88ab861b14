/*
 * Handles clicks on the brand picker. Action 0 acts like the back key, and any other action opens
 * the brand editor for a result.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class BrandSelectClickListener(private val owner: ActivitySelectBrand, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                owner.onBackPressed()
                return
            }
        }
        // The owner gets request code 111 back when the brand editor returns.
        owner.startActivityForResult(Intent(owner.context, ActivityBrandEdit::class.java), 111)
    }
}
