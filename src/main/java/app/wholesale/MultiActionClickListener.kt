/*
 * Routes clicks from several screens through one listener chosen by an integer type. Each branch
 * casts the untyped host and data to the types it expects, so a mismatched pair throws
 * ClassCastException on click. The branches copy or commit edited retail item values, remove bank
 * rows, save a default template, show an image, or dismiss a dialog and call its cancel callback.
 */
package app.wholesale

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.callback.CancelCallback
import app.image.ImageLoader
import app.util.AppPrefs
import app.util.ToastUtils
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeNew
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerCodeDetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.ModeEntity

class MultiActionClickListener(
    private val clickType: Int,
    private val host: Any?,
    private val data: Any?
) : View.OnClickListener {
    /**
     * Fixes the type at 4, the branch that commits edited values on FragmentYcRetails.
     */
    constructor(data: ColorSize, host: FragmentYcRetails) : this(
        4,
        host,
        data
    )

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                FragmentRetails.SCAN_TYPE
                (host as FragmentRetails).editDialog!!.dismiss()
                (data as ColorSize).tempPrice = data.priceC
                data.tempIsLock = data.isLock
                data.tempProm = data.currentProm
                data.tempGuide = data.guide
                data.cnum = data.num.toString()
                data.tempIsLock = data.isLock
                data.tempGuide = data.guide
                data.tempDiscount = data.discount
            }

            1 -> {
                ActivityWholeModeAdd.DEFAULT_FLAG
                (host as ActivityWholeModeAdd).findViewById<LinearLayout>(R.id.wholeModeAdd_bankView)
                    .removeView(data as View)
                // The view is removed from both the layout and the bankViews list so that the two
                // stay in step.
                host.bankViews!!.remove(data)
            }

            2 -> {
                ActivityWholeModeAddOld.DEFAULT_INT
                (host as ActivityWholeModeAddOld).findViewById<LinearLayout>(R.id.wholeModeAdd_bankView)
                    .removeView(data as View)
                host.bankViews!!.remove(data)
            }

            3 -> {
                ActivityWholeModeNew.DEFAULT_TYPE
                AppPrefs.saveDefaultMode((data as ModeEntity).id!!, (host as ActivityWholeModeNew).context)
                host.dialog!!.dismiss()
                // With modeType 0 the list stays open and the adapter highlights the new default;
                // with 1 the screen closes. Any other value only saves the default and dismisses
                // the dialog.
                if (host.modeType == 0) {
                    ToastUtils.showResultToast(host.context, 10, 1, "设置默认模板成功")
                    host.modeAdapter!!.selectedId = data.id!!
                    host.modeAdapter!!.notifyDataSetChanged()
                } else if (host.modeType == 1) {
                    host.onBackPressed()
                }
            }

            4 -> {
                data as ColorSize
                host as FragmentYcRetails
                FragmentYcRetails.SCAN_TYPE
                // The warning appears when a promotion is set and its id from AdapterUtils is -5,
                // and it comes before the edits are applied.
                if (data.currentProm != null && AdapterUtils.getPromId(data) == -5) {
                    host.showPromotionWarning()
                }
                host.editDialog!!.dismiss()
                data.priceC = data.tempPrice
                data.isLock = data.tempIsLock
                data.currentProm = data.tempProm
                data.guide = data.tempGuide
                // cnum is parsed with toInt, which throws NumberFormatException on text that is
                // not a whole number.
                data.num = data.cnum!!.toInt()
                data.discount = data.tempDiscount
                host.refreshData()
            }

            5 -> {
                (data as ActivityLowerCodeDetails).let {
                    // Here host holds the image source as a String and data is the activity, whose
                    // current lcd_img drawable must be non-null.
                    ImageLoader.display(
                        (host as String),
                        data,
                        data.findViewById<AppCompatImageView>(R.id.lcd_img).drawable!!,
                        data.findViewById(R.id.lcd_img)
                    )
                }
            }

            else -> {
                (host as Dialog)!!.dismiss()
                (data as CancelCallback)?.onCancel()
            }
        }
    }

}
