/*
 * Dispatches clicks on the add-goods screen by a fixed action code. Some codes open picker
 * activities with their own request codes (500–509, 544, 222) and a bottom-in animation. Others
 * build a popup the first time they are used, store it on the activity, and show it over a
 * background dimmed to 0.5. The remaining codes set a field such as season, gender, status or ware
 * type, then dismiss the matching popup. Rows inside the popups get new listeners, either of this
 * class or of GoodsEditClickListener, each with another code.
 */
package app.listeners

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.base.ActivityFBREdit
import cn.nornefen.yunsung.activity.base.ActivityGroupEdit
import cn.nornefen.yunsung.activity.base.ActivitySelectBrand
import cn.nornefen.yunsung.activity.base.ActivitySelectSizeGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectSort
import cn.nornefen.yunsung.activity.base.ActivitySelectSupplier
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.entity.SortEntity
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow

class YcAddGoodsClickListener(
    private val activity: ActivityYcAddGoods,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val a = activity
        when (action) {
            0 -> a.onBackPressed()
            // 点击选择品牌
            1 -> {
                val intent = Intent(a.context, ActivitySelectBrand::class.java)
                // The current brand is sent as data; the chosen one comes back under request code
                // 500.
                intent.putExtra("data", a.brand)
                a.startActivityForResult(intent, 500)
                a.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                val intent = Intent(a.context, ActivitySelectSort::class.java)
                // A new SortEntity with id 0 and the current store's comgroup is passed as top,
                // together with t = TopSort, for the first-level list.
                val entity = SortEntity()
                entity.id = 0
                entity.comgroup = AppState.currentStore!!.comgroup
                intent.putExtra("top", entity)
                intent.putExtra("data", a.topSort)
                intent.putExtra("t", "TopSort")
                a.startActivityForResult(intent, 501)
                a.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 ->
                if (a.topSort == null)
                    ToastUtils.showToast(a.context, 2, "请先选择一级种类")
                else {
                    val intent = Intent(a.context, ActivitySelectSort::class.java)
                    intent.putExtra("top", a.topSort)
                    intent.putExtra("data", a.secSort)
                    intent.putExtra("t", "SecSort")
                    a.startActivityForResult(intent, 502)
                    a.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            4 ->
                if (a.secSort == null)
                    ToastUtils.showToast(a.context, 2, "请先选择二级种类")
                else {
                    val intent = Intent(a.context, ActivitySelectSort::class.java)
                    intent.putExtra("top", a.secSort)
                    intent.putExtra("data", a.subSort)
                    intent.putExtra("t", "SubSort")
                    a.startActivityForResult(intent, 503)
                    a.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            5 -> {
                // The year popup is stored in the sortDialog field. It is built only once; later
                // clicks just refresh the selection.
                if (a.sortDialog == null) { // 年份列表
                    val list = ArrayList<String>()
                    // year must hold an integer string; !! and toInt throw if it is null or not a
                    // number.
                    val _year = a.year!!.toInt()
                    // Twenty entries, from year-18 to year+1; for year 50 the list runs 32 to 51.
                    for (i in 0..19) {
                        val y = _year + i - 18
                        list.add("" + y)
                    }
                    val view = LayoutInflater.from(a.context).inflate(R.layout.pop_recycle, null)
                    val recycleView: RecyclerView = view.findViewById(R.id.pop_recycle)
                    recycleView.layoutManager = LinearLayoutManager(a.context, LinearLayoutManager.VERTICAL, false)
                    a.sortDialog = CustomPopupWindow(a.context, view)
                    // Picks are reported through YcAddGoodsCallbackHolder. The adapter is kept on
                    // the activity so later opens can update its selection.
                    val listAdapter = StringListAdapter(a.context, YcAddGoodsCallbackHolder(a))
                    a.listAdapter = listAdapter
                    listAdapter.items = list
                    recycleView.adapter = listAdapter
                    a.sortDialog!!.setOnDismissListener(YcAddGoodsDismissListener(a, 0))
                }
                // Runs on every open, so the highlighted entry follows the current year even
                // though the list was built earlier.
                a.listAdapter!!.selected = a.year ?: ""
                a.listAdapter!!.notifyDataSetChanged()
                WindowUtil.setBackgroundAlpha(a, 0.5f)
                // The popup is anchored at the bottom of the activity's main layout.
                a.sortDialog!!.showAtLocation(a.findViewById<RelativeLayout>(YunsungR.id.main), Gravity.BOTTOM, 0, 0)
            }
            6 -> {
                // The season popup is stored in progressDialog, and dismissing it calls
                // YcAddGoodsDismissListener with index 4.
                if (a.progressDialog == null) {
                    val view = LayoutInflater.from(a.context).inflate(R.layout.pop_season, null)
                    a.progressDialog = CustomPopupWindow(a.context, view)
                    val spring: TextView = view.findViewById(R.id.pop_season_spring)
                    // The spring, autumn, first-second and third-fourth rows use this class with
                    // codes 22 to 25. The other four rows use GoodsEditClickListener with codes 26
                    // to 29.
                    spring.setOnClickListener(YcAddGoodsClickListener(a, 22))
                    val summer: TextView = view.findViewById(R.id.pop_season_summer)
                    summer.setOnClickListener(GoodsEditClickListener(a, 26))
                    val autumn: TextView = view.findViewById(R.id.pop_season_autumn)
                    autumn.setOnClickListener(YcAddGoodsClickListener(a, 23))
                    val winter: TextView = view.findViewById(R.id.pop_season_winter)
                    winter.setOnClickListener(GoodsEditClickListener(a, 27))
                    val firSec: TextView = view.findViewById(R.id.pop_season_firSec)
                    firSec.setOnClickListener(YcAddGoodsClickListener(a, 24))
                    val firThird: TextView = view.findViewById(R.id.pop_season_firThird)
                    firThird.setOnClickListener(GoodsEditClickListener(a, 28))
                    val thirdFour: TextView = view.findViewById(R.id.pop_season_ThirdFour)
                    // Code 25 has no case of its own and falls to else, which sets Trdfth.
                    thirdFour.setOnClickListener(YcAddGoodsClickListener(a, 25))
                    val all: TextView = view.findViewById(R.id.pop_season_all)
                    all.setOnClickListener(GoodsEditClickListener(a, 29))
                    a.progressDialog!!.setOnDismissListener(YcAddGoodsDismissListener(a, 4))
                }
                WindowUtil.setBackgroundAlpha(a, 0.5f)
                a.progressDialog!!.showAtLocation(a.findViewById<RelativeLayout>(YunsungR.id.main), Gravity.BOTTOM, 0, 0)
            }
            // 面料成份选择
            7 -> {
                // The fabric, lining and filler pickers share ActivityFBREdit. They differ only in
                // t and in request codes 507, 508 and 509.
                val intent = Intent(a.context, ActivityFBREdit::class.java)
                intent.putExtra("t", "Fabric")
                a.startActivityForResult(intent, 507)
            }
            8 -> {
                val intent = Intent(a.context, ActivityFBREdit::class.java)
                intent.putExtra("t", "Lining")
                a.startActivityForResult(intent, 508)
            }
            9 -> {
                val intent = Intent(a.context, ActivityFBREdit::class.java)
                intent.putExtra("t", "Filler")
                a.startActivityForResult(intent, 509)
            }
            10 -> {
                // The ware-type popup is stored in colorDialog and labelled 非云仓, 线下 and 线上. Of
                // these rows, only 线上 (code 21) is handled by this class.
                if (a.colorDialog == null) {
                    val view = LayoutInflater.from(a.context).inflate(R.layout.pop_range, null)
                    val top: TextView = view.findViewById(R.id.pop_range_top)
                    val sec: TextView = view.findViewById(R.id.pop_range_sec)
                    val sub: TextView = view.findViewById(R.id.pop_range_sub)
                    view.findViewById<View>(R.id.pop_range_cancel)
                        .setOnClickListener(GoodsEditClickListener(a, 23))
                    top.text = "非云仓"
                    sec.text = "线下"
                    sub.text = "线上"
                    a.colorDialog = CustomPopupWindow(a.context, view)
                    a.colorDialog!!.setOnDismissListener(YcAddGoodsDismissListener(a, 3))
                    top.setOnClickListener(GoodsEditClickListener(a, 24))
                    sub.setOnClickListener(YcAddGoodsClickListener(a, 21))
                    sec.setOnClickListener(GoodsEditClickListener(a, 25))
                }
                WindowUtil.setBackgroundAlpha(a, 0.5f)
                a.colorDialog!!.showAtLocation(a.findViewById<RelativeLayout>(YunsungR.id.main), Gravity.BOTTOM, 0, 0)
            }
            // 分组编辑
            11 ->
                a.startActivityForResult(Intent(a.context, ActivityGroupEdit::class.java), 222)
            // 移出图片
            12 -> {
                // Clearing the bitmap and setting photoChanged marks the photo as removed. The add
                // placeholder is shown again and the delete button is hidden.
                a.photoBitmap = null
                a.photoChanged = true
                a.findViewById<AppCompatImageView>(YunsungR.id.goodsNew_img)
                    .setImageResource(R.mipmap.addpicflag)
                a.findViewById<AppCompatImageView>(YunsungR.id.goodsNew_delete).visibility = View.GONE
            }
            // Same steps as code 2: opens the first-level sort picker with request code 501.
            13 -> {
                val intent = Intent(a.context, ActivitySelectSort::class.java)
                val entity = SortEntity()
                entity.id = 0
                entity.comgroup = AppState.currentStore!!.comgroup
                intent.putExtra("top", entity)
                intent.putExtra("data", a.topSort)
                intent.putExtra("t", "TopSort")
                a.startActivityForResult(intent, 501)
                a.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            // 供应商选择
            14 -> {
                val intent = Intent(a.context, ActivitySelectSupplier::class.java)
                intent.putExtra("data", a.supplier)
                a.startActivityForResult(intent, 506)
                a.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            // 尺码组选择
            15 -> {
                val intent = Intent(a.context, ActivitySelectSizeGroup::class.java)
                intent.putExtra("data", a.sizeGroup)
                a.startActivityForResult(intent, 544)
                a.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            // Delegates to the activity's companion gallery handler.
            16 -> ActivityYcAddGoods.onPickGalleryClicked(a)
            // Codes 17 and 18 only close popups held in popupWindow and photoDialog, so those must
            // already have been built.
            17 -> a.popupWindow!!.dismiss()
            18 -> a.photoDialog!!.dismiss()
            19 -> {
                // Sets status to Online and then closes the popup in photoDialog, the same one
                // that code 18 just closes.
                a.status = "Online"
                a.photoDialog!!.dismiss()
            }
            20 -> {
                // The gender field and its label are both set before brandDialog is closed.
                a.gender = "F"
                a.findViewById<TextView>(YunsungR.id.goodsNew_sexTv).text = "女"
                a.brandDialog!!.dismiss()
            }
            21 -> {
                // Reached from the 线上 row of the code-10 popup; it records Online and closes that
                // popup.
                a.ewareType = "Online"
                a.colorDialog!!.dismiss()
            }
            // 四季选择
            22 -> { a.setSeason("Spring"); a.progressDialog!!.dismiss() }
            // Each season code stores its season value through setSeason and then closes the popup
            // built by code 6; if that popup was never built, !! throws.
            23 -> { a.setSeason("Autumn"); a.progressDialog!!.dismiss() }
            // The first-second choice is stored as Fstsnd; any code with no case of its own, such
            // as 25, falls to else.
            24 -> { a.setSeason("Fstsnd"); a.progressDialog!!.dismiss() }
            else -> { a.setSeason("Trdfth"); a.progressDialog!!.dismiss() } // 三、四季选择
        }
    }
}
