/*
 * Handles clicks on the add-goods screen; the integer actionId fixed at construction picks the
 * behaviour in one when. Some ids open another screen for a result, tagged with a request code
 * that returns to the activity's onActivityResult. Others build a popup once, store it on the
 * activity, then show it again over a dimmed window. These popups attach listeners with further
 * ids, and several of those ids dismiss a popup field with !!, so they only work after that field
 * has been set. Chosen values are written back onto the shared ActivityAddGoods instance.
 */
package app.request

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.base.ActivityFBREdit
import cn.nornefen.yunsung.activity.base.ActivityGroupEdit
import cn.nornefen.yunsung.activity.base.ActivitySelectBrand
import cn.nornefen.yunsung.activity.base.ActivitySelectSizeGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectSort
import cn.nornefen.yunsung.activity.base.ActivitySelectSortAll
import cn.nornefen.yunsung.activity.base.ActivitySelectSupplier
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.entity.SortEntity

/**
 * One listener instance serves exactly one action; any actionId outside 0 to 25 falls to the else
 * branch.
 */
class GoodsActionClickListener(val activity: ActivityAddGoods, val actionId:Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            0 -> activity.onBackPressed()
            1 -> {
                val intent = Intent(activity.context, ActivitySelectBrand::class.java)
                // The current brand goes under key data, and the pick returns to the activity
                // under request code 500, which the activity must match.
                intent.putExtra("data", activity.brand)
                activity.startActivityForResult(intent, 500)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2, 3, 4 -> {
                var group = activity.goodsGroup
                // Sort selection depends on a chosen group: without one the user only gets a
                // warning toast and no screen opens.
                if (group == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择分组")
                } else {
                    val intent = Intent(activity.context, ActivitySelectSortAll::class.java)
                    intent.putExtra("group", group)
                    activity.startActivityForResult(intent, 557)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            5 -> {
                // The year popup and its adapter are built on the first click only; later clicks
                // reuse them, so the list of years stays tied to the year held at that first
                // click.
                if (activity.confirmDialog == null) {
                    val sizeData = ArrayList<String>()
                    // year must be non-null and numeric: !! throws on null and parseInt throws
                    // NumberFormatException on any other text.
                    val currYear = Integer.parseInt(activity.year!!)
                    // years from 18 before the current one up to one after it
                    for (i in 0..19) {
                        // i runs 0..19, giving 20 entries; at i = 18 the value is currYear itself
                        // and at i = 19 it is currYear + 1. Appending "" changes nothing.
                        sizeData.add((currYear + i - 18).toString() + "")
                    }
                    val popupView = LayoutInflater.from(activity.context).inflate(R.layout.pop_recycle, null)
                    val recyclerView = popupView.findViewById(R.id.pop_recycle) as RecyclerView
                    recyclerView.layoutManager = LinearLayoutManager(activity.context, LinearLayoutManager.VERTICAL, false)
                    activity.confirmDialog = CustomPopupWindow(activity.context, popupView)
                    activity.sizeAdapter = StringListAdapter(activity.context, SizeSelectListener(activity))
                    activity.sizeAdapter!!.items = sizeData
                    recyclerView.adapter = activity.sizeAdapter
                    activity.confirmDialog!!.setOnDismissListener(GoodsStatusDismissListener(activity, 0))
                }
                // Runs on every open, so the highlighted entry follows the current year even
                // though the list is built once; a null year is passed as an empty string.
                activity.sizeAdapter!!.selected = activity.year ?: ""
                activity.sizeAdapter!!.notifyDataSetChanged()
                // Dims the activity window to half alpha, then shows the popup anchored at the
                // bottom of the main layout.
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.confirmDialog!!.showAtLocation(activity.findViewById(id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
            }
            6 -> {
                // The season popup is also built once, and its eight options use ids 16 to 19. The
                // handlers for those ids dismiss loadingDialog3, so it must be assigned here
                // before any option can be clicked.
                if (activity.loadingDialog3 == null) {
                    val pop = LayoutInflater.from(activity.context).inflate(R.layout.pop_season, null)
                    activity.loadingDialog3 = CustomPopupWindow(activity.context, pop)
                    pop.findViewById<TextView>(R.id.pop_season_spring).setOnClickListener(AddGoodsClickListener(activity, 16))
                    pop.findViewById<TextView>(R.id.pop_season_summer).setOnClickListener(GoodsActionClickListener(activity, 16))
                    pop.findViewById<TextView>(R.id.pop_season_autumn).setOnClickListener(AddGoodsClickListener(activity, 17))
                    pop.findViewById<TextView>(R.id.pop_season_winter).setOnClickListener(GoodsActionClickListener(activity, 17))
                    pop.findViewById<TextView>(R.id.pop_season_firSec).setOnClickListener(AddGoodsClickListener(activity, 18))
                    pop.findViewById<TextView>(R.id.pop_season_firThird).setOnClickListener(GoodsActionClickListener(activity, 18))
                    pop.findViewById<TextView>(R.id.pop_season_ThirdFour).setOnClickListener(AddGoodsClickListener(activity, 19))
                    pop.findViewById<TextView>(R.id.pop_season_all).setOnClickListener(GoodsActionClickListener(activity, 19))
                    activity.loadingDialog3!!.setOnDismissListener(AddGoodsDismissListener(activity, 0))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.loadingDialog3!!.showAtLocation(activity.findViewById(id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
            }
            7 -> {
                // Cases 7, 8 and 9 open the same edit screen; they differ only in the t extra and
                // in the request codes 507, 508 and 509.
                val fabricIntent = Intent(activity.context, ActivityFBREdit::class.java)
                fabricIntent.putExtra("t", "Fabric")
                activity.startActivityForResult(fabricIntent, 507)
            }
            8 -> {
                val liningIntent = Intent(activity.context, ActivityFBREdit::class.java)
                liningIntent.putExtra("t", "Lining")
                activity.startActivityForResult(liningIntent, 508)
            }
            9 -> {
                val fillerIntent = Intent(activity.context, ActivityFBREdit::class.java)
                fillerIntent.putExtra("t", "Filler")
                activity.startActivityForResult(fillerIntent, 509)
            }
            10 -> {
                // The status menu reuses the photo layout and relabels its two buttons; the second
                // button gets id 26, which has no case of its own and lands in the else branch.
                if (activity.menuDialog2 == null) {
                    val menuView = LayoutInflater.from(activity.context).inflate(R.layout.pop_photo, null)
                    activity.menuDialog2 = CustomPopupWindow(activity.context, menuView)
                    val photo = menuView.findViewById(R.id.pop_photo_album) as TextView
                    photo.text = "上架"
                    val camera = menuView.findViewById(R.id.pop_photo_camera) as TextView
                    camera.text = "下架"
                    val cancel = menuView.findViewById(R.id.pop_photo_cancel) as View
                    cancel.setOnClickListener(AddGoodsClickListener(activity, 22))
                    activity.menuDialog2!!.setOnDismissListener(GoodsStatusDismissListener(activity, 1))
                    photo.setOnClickListener(AddGoodsClickListener(activity, 23))
                    camera.setOnClickListener(GoodsActionClickListener(activity, 26))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.menuDialog2!!.showAtLocation(activity.findViewById(id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
            }
            // Group editing returns under request code 222.
            11 -> activity.startActivityForResult(Intent(activity.context, ActivityGroupEdit::class.java), 222)
            12 -> {
                // Clearing photo and setting isCropping means a later submit through id 23 no
                // longer falls back to the edited goods' existing image.
                activity.photo = null
                activity.isCropping = true
                activity.findViewById<AppCompatImageView>(id.goodsNew_img).setImageResource(R.mipmap.addpicflag)
                activity.findViewById<AppCompatImageView>(id.goodsNew_delete).visibility = View.GONE
            }
            13 -> {
                val intent4 = Intent(activity.context, ActivitySelectSort::class.java)
                // A root SortEntity with id 0 and the store's comgroup is sent as top, together
                // with the current top sort as data. AppState.storeSetting must be non-null, or !!
                // throws.
                val topSort = SortEntity()
                topSort.id = 0
                topSort.comgroup = AppState.storeSetting!!.comgroup
                intent4.putExtra("top", topSort)
                intent4.putExtra("data", activity.topSort)
                intent4.putExtra("t", "TopSort")
                activity.startActivityForResult(intent4, 501)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            14 -> {
                val intent5 = Intent(activity.context, ActivitySelectSupplier::class.java)
                intent5.putExtra("data", activity.supplier)
                activity.startActivityForResult(intent5, 506)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            15 -> {
                val intent6 = Intent(activity.context, ActivitySelectSizeGroup::class.java)
                intent6.putExtra("data", activity.sizeGroup)
                activity.startActivityForResult(intent6, 544)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            16 -> {
                // Cases 16 to 19 need loadingDialog3, which case 6 creates; otherwise !! throws.
                activity.setSeason("Summer")
                activity.loadingDialog3!!.dismiss()
            }
            17 -> {
                activity.setSeason("Winter")
                activity.loadingDialog3!!.dismiss()
            }
            18 -> {
                activity.setSeason("Fsttrd")
                activity.loadingDialog3!!.dismiss()
            }
            19 -> {
                activity.setSeason("ALL")
                activity.loadingDialog3!!.dismiss()
            }
            20 -> {
                // The gender code and its shown label are set together; pickDialog must already
                // exist, because case 20 and case 21 both dismiss it with !!.
                activity.gender = "M"
                activity.findViewById<TextView>(id.goodsNew_sexTv).text = "男"
                activity.pickDialog!!.dismiss()
            }
            21 -> {
                activity.gender = "ALL"
                activity.findViewById<TextView>(id.goodsNew_sexTv).text = "不限"
                activity.pickDialog!!.dismiss()
            }
            22 -> activity.cropDialog!!.dismiss()
            23 -> {
                // Copies the colour adapter's list into the activity before the dialog closes and
                // the submit starts.
                activity.colorSizes = activity.colorAdapter!!.list
                activity.cropDialog!!.dismiss()
                activity.showLoadingDialog()
                // With no new photo the goods are submitted at once. The edited goods' image is
                // kept only when not cropping and editing existing goods, and that image must be
                // non-null; otherwise an empty image is sent. With a photo, the upload runs
                // instead.
                if (activity.photo == null) {
                    var img = ""
                    if (!activity.isCropping && activity.editingGoods != null)
                        img = activity.editingGoods!!.image!!
                    activity.submitGoods(img)
                }
                else activity.uploadPhoto()
            }
            24 -> activity.pickPhotoFromGallery()
            25 -> activity.popupWindow!!.dismiss()
            else -> {
                // Reached by any id outside 0 to 25, including 26 from the status menu. It marks
                // the goods Offline and closes that menu, which must already exist.
                activity.status = "Offline"
                activity.menuDialog2!!.dismiss()
            }
        }
    }
}
