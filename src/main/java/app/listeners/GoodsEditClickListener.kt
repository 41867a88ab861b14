/*
 * Routes clicks on the goods-editing screen by an integer action fixed at construction, so the
 * same class is attached to many views, each with its own code. Some actions start picker
 * activities with distinct request codes. Others build a bottom popup on first use, store it on
 * the activity and reshow it later. The rest are the buttons inside those popups: they write a
 * choice back to the activity and dismiss the popup, so they assume the opening action has already
 * built it. Actions 12 and 19 end in the same submit step, which either submits the existing image
 * name or uploads the new photo first.
 */
package app.listeners

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR
import cn.nornefen.yunsung.activity.adapter.ColorSizeAdapter
import cn.nornefen.yunsung.activity.base.ActivityBrandEdit
import cn.nornefen.yunsung.activity.base.ActivityColorEdit
import cn.nornefen.yunsung.activity.base.ActivitySelectFBR
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySizeEdit
import cn.nornefen.yunsung.activity.base.ActivitySizeGroupEdit
import cn.nornefen.yunsung.activity.base.ActivitySortEdit
import cn.nornefen.yunsung.activity.base.ActivitySupplierEdit
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.SizeEntity

/**
 * The action picks the branch in onClick and never changes, so a view that needs different
 * behaviour gets a new listener instance.
 */
class GoodsEditClickListener(private val activity: ActivityYcAddGoods,
                             private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(action) {
            // Each launch uses its own request code, which is how the activity's onActivityResult
            // can tell which field a returned result belongs to.
            0 -> activity.startActivityForResult(Intent(activity.context, ActivitySizeEdit::class.java), 555)

            1 -> activity.startActivityForResult(Intent(activity.context, ActivityBrandEdit::class.java), 600)

            2 -> {
                val intent = Intent(activity.context, ActivitySortEdit::class.java)
                intent.putExtra("t", "TopSort")
                activity.startActivityForResult(intent, 501)
            }

            // The second-level sort picker needs topSort. When it is null, only a toast asking for
            // the first-level sort is shown and nothing launches. Otherwise the chosen top sort is
            // sent under the top extra.
            3 -> {
                if (activity.topSort == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择一级种类")
                }else {
                    val intent = Intent(activity.context, ActivitySortEdit::class.java)
                    intent.putExtra("t", "SecSort")
                    intent.putExtra("top", activity.topSort)
                    activity.startActivityForResult(intent, 502)
                }
            }

            // The third level likewise requires secSort, and sends it under the same top extra key
            // that the second level uses for its parent.
            4 -> {
                if (activity.secSort == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择二级种类")
                } else {
                    val intent = Intent(activity.context, ActivitySortEdit::class.java)
                    intent.putExtra("t", "SubSort")
                    intent.putExtra("top", activity.secSort)
                    activity.startActivityForResult(intent, 503)
                }
            }

            // The current group goes in data so the picker can start from it.
            // overridePendingTransition is called right after the launch so the custom animation
            // applies to this transition.
            5 -> {
                val intent = Intent(activity.context, ActivitySelectGroup::class.java)
                intent.putExtra("data", activity.goodsGroup)
                activity.startActivityForResult(intent, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }

            // Actions 6, 7 and 8 open the same picker and differ only in three things: the t
            // extra, the current value sent in data, and the request code (507, 508, 509).
            6 -> {
                val intent = Intent(activity.context, ActivitySelectFBR::class.java)
                intent.putExtra("data", activity.fabric)
                intent.putExtra("t", "Fabric")
                activity.startActivityForResult(intent, 507)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }

            7 -> {
                val intent = Intent(activity.context, ActivitySelectFBR::class.java)
                intent.putExtra("data", activity.lining)
                intent.putExtra("t", "Lining")
                activity.startActivityForResult(intent, 508)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }

            8 -> {
                val intent = Intent(activity.context, ActivitySelectFBR::class.java)
                intent.putExtra("data", activity.filler)
                intent.putExtra("t", "Filler")
                activity.startActivityForResult(intent, 509)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }

            // The pop_sex popup is inflated and wired only while brandDialog is null, then reused.
            // Its male and all buttons return here as actions 21 and 22, while female goes to
            // YcAddGoodsClickListener.
            9 -> {
                if (activity.brandDialog==null) {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_sex, null)
                    activity.brandDialog = CustomPopupWindow(activity.context, view)
                    view.findViewById<View>(R.id.pop_sex_male).setOnClickListener(GoodsEditClickListener(activity,21))
                    view.findViewById<View>(R.id.pop_sex_female).setOnClickListener(YcAddGoodsClickListener(activity,20))
                    view.findViewById<View>(R.id.pop_sex_all).setOnClickListener(GoodsEditClickListener(activity,22))
                    activity.brandDialog!!.setOnDismissListener(YcAddGoodsDismissListener(activity,2))
                }
                // The window is dimmed to half opacity before the popup is shown at the bottom of
                // the main RelativeLayout.
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.brandDialog!!.showAtLocation(activity.findCachedViewById(AppR.id.main) as RelativeLayout, Gravity.BOTTOM,0,0)
            }

            10 -> {
                // This reuses the pop_photo layout but relabels its two buttons 上架 and 下架. The 下架
                // button comes back here as action 20, and its dismiss listener is
                // YcAddGoodsStatusListener with 1.
                if (activity.photoDialog==null) {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_photo, null)
                    activity.photoDialog = CustomPopupWindow(activity.context, view)
                    val mTvSelect = view.findViewById<TextView>(R.id.pop_photo_album)
                    mTvSelect.text = "上架"
                    val mTvTake = view.findViewById<TextView>(R.id.pop_photo_camera)
                    mTvTake.text = "下架"
                    view.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener(YcAddGoodsClickListener(activity,18))
                    activity.photoDialog!!.setOnDismissListener(YcAddGoodsStatusListener(activity, 1))
                    mTvSelect.setOnClickListener(YcAddGoodsClickListener(activity,19))
                    mTvTake.setOnClickListener(GoodsEditClickListener(activity, 20))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.photoDialog!!.showAtLocation(activity.findCachedViewById(AppR.id.main) as RelativeLayout, Gravity.BOTTOM,0,0)
            }

            11 -> {
                // This is the same pop_photo layout with its own labels and a separate field,
                // popupWindow. The camera button returns here as action 17, which hands off to
                // onTakePhotoClicked.
                if (activity.popupWindow == null) {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_photo, null)
                    activity.popupWindow = CustomPopupWindow(activity.context, view)
                    activity.popupWindow!!.setOnDismissListener(YcAddGoodsStatusListener(activity, 0))
                    view.findViewById<View>(R.id.pop_photo_album).setOnClickListener(YcAddGoodsClickListener(activity,16))
                    view.findViewById<View>(R.id.pop_photo_camera).setOnClickListener(GoodsEditClickListener(activity,17))
                    view.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener(YcAddGoodsClickListener(activity,17))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.popupWindow!!.showAtLocation(activity.findCachedViewById(AppR.id.main) as RelativeLayout, Gravity.BOTTOM,0,0)
            }

            12 -> {
                // An empty selection is filled with one placeholder entry with id 0, so at least
                // one colour and one size are always present past this point. For example, with no
                // colours picked the list becomes a single Color named 均色.
                if (activity.selectedColors.size == 0) {
                    val color = Color()
                    color.id = 0
                    color.colorname = "均色"
                    activity.selectedColors.add(color)
                }
                if (activity.selectedSizes.size == 0) {
                    val size = SizeEntity()
                    size.id = 0
                    size.sizename = "均码"
                    activity.selectedSizes.add(size)
                }

                // companySetting is asserted non-null. Unless barcode converts to 2, the
                // colour/size popup is skipped and submission starts at once.
                val bar = AppState.companySetting!!.barcode
                if (bar == null || bar.toInt() != 2) {
                    activity.showLoadingDialog()
                    // With no new bitmap, no upload happens. If photoChanged is true, an empty
                    // image is submitted. Otherwise the existing goods image is kept, falling back
                    // to empty when goods or its image is null.
                    if (activity.photoBitmap == null) {
                        activity.submitGoods(if(activity.photoChanged) "" else activity.goods?.image ?: "")
                    } else {
                        activity.uploadPhoto()
                    }
                    return
                }

                // The barcode popup is built once. Its adapter and confirm view are kept on the
                // activity so that action 19 can later read the edited list back.
                if (activity.sizeDialog ==null) {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_bar_code, null)
                    val recycler = view.findViewById<View>(R.id.pop_bar_code_rv) as RecyclerView
                    recycler.layoutManager = LinearLayoutManager(activity.context, 1, false)
                    activity.adapter = ColorSizeAdapter(activity.context)
                    recycler.adapter = activity.adapter
                    activity.popupView = view.findViewById(R.id.pop_bar_code_sure)
                    view.findViewById<View>(R.id.pop_bar_code_close).setOnClickListener(GoodsEditClickListener(activity,18))
                    activity.sizeDialog = CustomPopupWindow(activity.context, view)
                    activity.sizeDialog!!.setOnDismissListener(YcAddGoodsDismissListener(activity,1))
                }
                // These are rebound on every show: the confirm listener, the adapter's list (set
                // to the current colorSizes), and its callback holder. The confirm view is also
                // re-enabled. The adapter is then refreshed before the popup appears.
                activity.popupView!!.setOnClickListener(GoodsEditClickListener(activity,19))
                activity.adapter!!.list = activity.colorSizes
                activity.adapter!!.listener = YcAddGoodsCallbackHolder(activity)
                activity.popupView!!.isEnabled = true
                activity.adapter!!.notifyDataSetChanged()
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.sizeDialog!!.showAtLocation(activity.findCachedViewById(AppR.id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
            }

            13 -> {
                // This does exactly what action 2 does, with the same extra and request code 501.
                val intent = Intent(activity.context, ActivitySortEdit::class.java)
                intent.putExtra("t", "TopSort")
                activity.startActivityForResult(intent, 501)
            }

            14 -> activity.startActivityForResult(Intent(activity.context, ActivitySupplierEdit::class.java), 506)

            15 -> activity.startActivityForResult(Intent(activity.context, ActivityColorEdit::class.java), 504)

            16 -> activity.startActivityForResult(Intent(activity.context, ActivitySizeGroupEdit::class.java), 544)

            // The take-photo step is delegated to the activity's companion function.
            17 -> ActivityYcAddGoods.onTakePhotoClicked(activity)

            // The close button of the barcode popup only dismisses it, without the copy-back and
            // submit that action 19 performs.
            18 -> activity.sizeDialog!!.dismiss()

            19 -> {
                // The adapter's list is copied back to colorSizes before dismissing, then
                // submission follows the same photo/no-photo split as action 12.
                activity.colorSizes = activity.adapter!!.list
                activity.sizeDialog!!.dismiss()
                activity.showLoadingDialog()
                if (activity.photoBitmap == null) {
                    activity.submitGoods(if(activity.photoChanged) "" else activity.goods?.image ?: "")
                } else {
                    activity.uploadPhoto()
                }
            }

            20->{
                // Sets status to Offline. This relies on photoDialog having been built by action
                // 10.
                activity.status = "Offline"
                activity.photoDialog!!.dismiss()
            }

            21 -> {
                // Updates both the gender field and the visible label. It relies on brandDialog
                // from action 9.
                activity.gender = "M"
                (activity.findCachedViewById(AppR.id.goodsNew_sexTv) as TextView).text = "男"
                activity.brandDialog!!.dismiss()
            }

            22 -> {
                activity.gender = "ALL"
                (activity.findCachedViewById(AppR.id.goodsNew_sexTv) as TextView).text = "不限"
                activity.brandDialog!!.dismiss()
            }

            // Actions 23 to 25 dismiss colorDialog, which is not created anywhere in this
            // listener, so it must already be set on the activity. Actions 24 and 25 first set
            // ewareType.
            23 -> activity.colorDialog!!.dismiss()

            24 -> {
                activity.ewareType = "None"
                activity.colorDialog!!.dismiss()
            }

            25 -> {
                activity.ewareType = "offline"
                activity.colorDialog!!.dismiss()
            }

            26 -> {
                // Actions 26 to 28 and the fallback branch set the season, then dismiss
                // progressDialog, which must already be non-null.
                activity.setSeason("Summer")
                activity.progressDialog!!.dismiss()
            }

            27 -> {
                activity.setSeason("Winter")
                activity.progressDialog!!.dismiss()
            }

            28 -> {
                activity.setSeason("Fsttrd")
                activity.progressDialog!!.dismiss()
            }

            else -> {
                // Any action value not matched above, such as 29 or -1, lands here and sets the
                // season to ALL.
                activity.setSeason("ALL")
                activity.progressDialog!!.dismiss()
            }
        }
    }
}
