/*
 * Kind 0 leaves the import screen through onBackPressed. Any other kind only dismisses
 * loadingDialog6, which must be non-null at that moment.
 */
package app.listeners

import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort

class ImportClickListener2(private val port: ActivityWholeGoodImPort, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                with(port) {
                    onBackPressed()
                }
            }
            else -> {
                with(port) {
                    loadingDialog6!!.dismiss()
                }
            }
        }
    }
}
