/*
 * Drives the list of wholesale print templates in ActivityWholeModeNew: a pull to refresh reloads
 * them, each row gets a right swipe menu with an edit and a delete item, and tapping a row opens a
 * dialog that previews that template. The dialog and its views are built once, on the first tap,
 * and kept in the activity's fields; every later tap reuses them and only rebinds their content to
 * the tapped entity. Because views are reused, each visibility is set in both directions and each
 * repeated list is cleared before it is filled, so a dialog shows only the current template.
 */
package app.listeners

import android.app.Dialog
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.clickhandler.SwitchClickListener
import app.wholesale.MultiActionClickListener
import app.util.AppPrefs
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeNew
import graphics.ColorUtil
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import app.image.ImageLoader

class WholeModeItemHandler(private val activity: ActivityWholeModeNew) :
    OnRefreshListener, SwipeMenuCreator, OnItemClickListener {
    override fun onRefresh() {
        activity.loadModes(true)
    }

    /**
     * Called by the swipe menu library for each row; the order of addMenuItem calls sets the item
     * positions, edit first and delete second, and leftMenu is left empty.
     */
    override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, position: Int) {
        val edit = SwipeMenuItem(activity.context)
        edit.setText("编辑")
        // MATCH_PARENT makes the button as tall as the row, while the width is a fixed 200.
        edit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        edit.setWidth(200)
        edit.setWeight(1)
        edit.setTextSize(16)
        edit.setBackgroundColor(ColorUtil.getColor(R.color.colorBlue, activity.context))
        edit.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
        // rightMenu!! throws if the library passes no right menu.
        rightMenu!!.addMenuItem(edit)
        val add = SwipeMenuItem(activity.context)
        add.setText("删除")
        add.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        add.setWidth(200)
        add.setWeight(1)
        add.setTextSize(16)
        add.setBackgroundColor(ColorUtil.getColor(R.color.colorRed, activity.context))
        add.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity.context))
        rightMenu.addMenuItem(add)
    }

    override fun onItemClick(view: View, position: Int) {
        // The tapped position indexes straight into the adapter's list, so the list must hold the
        // same rows the view shows or the lookup throws or picks the wrong entity.
        val entity = activity.modeAdapter!!.list!![position]
        // Builds the dialog only on the first tap; the views found here are stored in activity
        // fields so later taps can rebind them without inflating again.
        if (activity.dialog == null) {
            val layout = LayoutInflater.from(activity.context).inflate(R.layout.pop_mode, null)
            activity.dialog = Dialog(activity.context, R.style.dialog)
            activity.dialog!!.setContentView(layout)
            val sl = layout.findViewById<View>(R.id.popMode_sl) as ScrollView
            val lp = sl.layoutParams
            // Integer sizes from the screen: on a 1080 by 1920 screen the scroll view becomes
            // 1080*7/8 = 945 wide and 1920*4/5 = 1536 tall.
            lp.width = activity.displayMetrics.widthPixels * 7 / 8
            lp.height = activity.displayMetrics.heightPixels * 4 / 5
            sl.layoutParams = lp
            layout.findViewById<View>(R.id.popMode_cancel)
                .setOnClickListener(SwitchClickListener(16, activity))
            activity.hintText = layout.findViewById<View>(R.id.popMode_sure) as TextView
            // findViewById returns null for an id not in pop_mode, and the binding below skips
            // most fields when they are null, so a missing view leaves that part unbound instead
            // of throwing.
            activity.sectionView = layout.findViewById(R.id.whole_mode_view_customer)
            activity.sectionViewTwo = layout.findViewById(R.id.whole_mode_view_customerShop)
            activity.sectionViewThree = layout.findViewById(R.id.whole_mode_view_addr)
            activity.sectionViewFour = layout.findViewById(R.id.whole_mode_view_guide)
            activity.headerTextOne = layout.findViewById(R.id.wholeModeAdd_mark)
            activity.headerTextTwo = layout.findViewById(R.id.wholeModeAdd_styleTitle)
            activity.footerView = layout.findViewById(R.id.wholeModeAdd_mode1View)
            activity.footerViewTwo = layout.findViewById(R.id.wholeModeAdd_mode2View)
            activity.actionView = layout.findViewById(R.id.wholeModeAdd_mode2HT1)
            activity.actionViewTwo = layout.findViewById(R.id.wholeModeAdd_mode2HT2)
            activity.actionViewThree = layout.findViewById(R.id.wholeModeAdd_mode2HSt1)
            activity.actionViewFour = layout.findViewById(R.id.wholeModeAdd_mode2HSt2)
            activity.actionViewFive = layout.findViewById(R.id.wholeModeAdd_mode2HSt3)
            activity.toolbarLayout = layout.findViewById(R.id.wholeModeAdd_editWarp)
            activity.contentLayout = layout.findViewById(R.id.wholeModeAdd_editWarp2)
            activity.emptyLayout = layout.findViewById(R.id.wholeModeAdd_bankView)
            activity.backIcon = layout.findViewById(R.id.wholeModeAdd_imgali)
            activity.addIcon = layout.findViewById(R.id.wholeModeAdd_imgwechat)
            activity.retryIcon = layout.findViewById(R.id.wholeModeAdd_img)
            activity.titleText = layout.findViewById(R.id.code_et1)
            activity.moreText = layout.findViewById(R.id.code_et2)
            activity.emptyText = layout.findViewById(R.id.code_et3)
        }
        // Set on every tap, not only when building, so the sure button acts on the entity tapped
        // now rather than the one from the first tap.
        activity.hintText!!.setOnClickListener(MultiActionClickListener(3, activity, entity))
        // The template whose id matches the stored default gets a disabled button reading "already
        // set as default template"; any other gets an enabled "set as default template".
        if (entity.id == AppPrefs.getDefaultMode(activity.context)) {
            activity.hintText!!.isEnabled = false
            activity.hintText!!.text = "已设为默认模板"
        } else {
            activity.hintText!!.isEnabled = true
            activity.hintText!!.text = "设为默认模板"
        }
        // Each of the four flags shows its section only when it equals 1; null, 0 or any other
        // value hides it.
        if (activity.sectionView != null) activity.sectionView!!.visibility =
            if (entity.customer != null && entity.customer == 1) View.VISIBLE else View.GONE
        if (activity.sectionViewTwo != null) activity.sectionViewTwo!!.visibility =
            if (entity.customerShop != null && entity.customerShop == 1) View.VISIBLE else View.GONE
        if (activity.sectionViewThree != null) activity.sectionViewThree!!.visibility =
            if (entity.addr != null && entity.addr == 1) View.VISIBLE else View.GONE
        if (activity.sectionViewFour != null) activity.sectionViewFour!!.visibility =
            if (entity.guide != null && entity.guide == 1) View.VISIBLE else View.GONE
        if (activity.headerTextOne != null) activity.headerTextOne!!.text = entity.mark
        // sty 0 labels the style "receipt style"; any other value, null included, gives "print
        // style".
        if (activity.headerTextTwo != null) activity.headerTextTwo!!.text =
            if (entity.sty != null && entity.sty == 0) "小票样式" else "打印样式"
        Log.d(
            "--------",
            "------" + entity.sty
        )
        // A null pg counts as "57"; toInt throws NumberFormatException on text that is not a whole
        // number. For pg "80" the style rows below are bound, while "57" or null takes the else
        // branch.
        val pageNumber = (entity.pg ?: "57").toInt()
        // sty 1 or 2 shows the first or second footer view, stysp 1 or 2 picks between the two
        // header action views, and stysrt 1, 2 or 3 picks one of the three others; any other value
        // hides the view it would have chosen.
        if (pageNumber > 60) {
            if (activity.footerView != null) activity.footerView!!.visibility =
                if (entity.sty != null && entity.sty == 1) View.VISIBLE else View.GONE
            if (activity.footerViewTwo != null) activity.footerViewTwo!!.visibility =
                if (entity.sty != null && entity.sty == 2) View.VISIBLE else View.GONE
            if (activity.actionView != null) activity.actionView!!.visibility =
                if (entity.stysp != null && entity.stysp == 1) View.VISIBLE else View.GONE
            if (activity.actionViewTwo != null) activity.actionViewTwo!!.visibility =
                if (entity.stysp != null && entity.stysp == 2) View.VISIBLE else View.GONE
            if (activity.actionViewThree != null) activity.actionViewThree!!.visibility =
                if (entity.stysrt != null && entity.stysrt == 1) View.VISIBLE else View.GONE
            if (activity.actionViewFour != null) activity.actionViewFour!!.visibility =
                if (entity.stysrt != null && entity.stysrt == 2) View.VISIBLE else View.GONE
            if (activity.actionViewFive != null) activity.actionViewFive!!.visibility =
                if (entity.stysrt != null && entity.stysrt == 3) View.VISIBLE else View.GONE
        } else {
            activity.footerView?.visibility = View.GONE
            activity.footerViewTwo?.visibility = View.GONE
        }
        if (activity.toolbarLayout != null) {
            // Clears rows left over from the previous tap before adding this template's welcome
            // lines.
            activity.toolbarLayout!!.removeAllViews()
            // A null or empty welcomes list leaves the container empty.
            if (entity.welcomes != null && entity.welcomes!!.size > 0) {
                for (s in entity.welcomes!!) {
                    // Inflated without a parent, so the item's root layout_ attributes are not
                    // applied and addView gives it the container's default layout params.
                    val view =
                        LayoutInflater.from(activity.context).inflate(R.layout.item_edit_del, null)
                    val editText: EditText = view.findViewById<View>(R.id.item_edit_del_et) as EditText
                    val image: View = view.findViewById(R.id.item_edit_del_img)
                    // Hiding the delete image and disabling the EditText turn the edit row into
                    // read-only text.
                    image.visibility = View.GONE
                    editText.setTextColor(
                        ColorUtil.getColor(R.color.colorBlackLight, activity.context)
                    )
                    // Padding values are in pixels, not dp.
                    editText.setPadding(10, 0, 10, 10)
                    editText.isEnabled = false
                    editText.setBackgroundResource(R.color.colorWhite)
                    editText.setText(s)
                    activity.toolbarLayout!!.addView(view)
                }
            }
        }
        if (activity.contentLayout != null) {
            // Same clear-then-fill pattern; each defind2 entry becomes a read-only row with name
            // as its title and bk as its value.
            activity.contentLayout!!.removeAllViews()
            if (entity.defind2 != null && entity.defind2!!.size > 0) {
                for (temp in entity.defind2!!) {
                    val layout2 = LayoutInflater.from(activity.context)
                        .inflate(R.layout.child_whole_mode_add_tel, null)
                    val editText2: EditText = layout2.findViewById<View>(R.id.childWhole_title) as EditText
                    editText2.isEnabled = false
                    editText2.setText(temp.name)
                    val editText3: EditText = layout2.findViewById<View>(R.id.childWhole_telEt) as EditText
                    editText3.isEnabled = false
                    editText3.setPadding(5, 10, 5, 10)
                    editText3.setText(temp.bk)
                    val image2: View = layout2.findViewById(R.id.childWhole_telDel)
                    image2.visibility = View.GONE
                    val r1 = layout2.findViewById<View>(R.id.childWhole_view)
                    r1.setBackgroundResource(R.color.colorWhite)
                    val r2 = layout2.findViewById<View>(R.id.childWhole_diver)
                    // The divider and delete icon are hidden so the rows stack as plain text.
                    r2.visibility = View.GONE
                    activity.contentLayout!!.addView(layout2)
                    Log.d("--------", "------" + temp.name + "----" + temp.bk)
                }
            }
        }
        if (activity.emptyLayout != null) {
            // Each bank entry adds one row showing its name and its bk account text.
            activity.emptyLayout!!.removeAllViews()
            if (entity.bank != null && entity.bank!!.size > 0) {
                for (bankEntity in entity.bank!!) {
                    val layout4 = LayoutInflater.from(activity.context)
                        .inflate(R.layout.item_child_whole_mode_add_bank, null)
                    val eText: TextView = layout4.findViewById<View>(R.id.item_childWhole_name) as TextView
                    eText.text = bankEntity.name
                    val eText2: TextView = layout4.findViewById<View>(R.id.item_childWhole_account) as TextView
                    eText2.text = bankEntity.bk
                    activity.emptyLayout!!.addView(layout4)
                }
            }
        }
        // TextUtils.isEmpty is true for null or "", so a template without apay hides both the icon
        // and its name.
        if (TextUtils.isEmpty(entity.apay)) {
            if (activity.backIcon != null) activity.backIcon!!.visibility = View.GONE
            if (activity.titleText != null) activity.titleText!!.visibility = View.GONE
        } else {
            if (activity.backIcon != null) activity.backIcon!!.visibility = View.VISIBLE
            if (activity.titleText != null) activity.titleText!!.visibility = View.VISIBLE
            // apay is decoded into a bitmap through ImageLoader.decodeBitmap; if that returns null
            // the !! throws and the dialog is not shown.
            if (activity.backIcon != null) activity.backIcon!!.setImageBitmap(
                ImageLoader.decodeBitmap(
                    entity.apay!!
                )!!
            )
            // A null apName shows as empty text, so a name from an earlier tap is not kept.
            if (activity.titleText != null) activity.titleText!!.text =
                if (entity.apName != null) entity.apName else ""
        }
        // Same rule as apay, for wpay with addIcon and moreText.
        if (TextUtils.isEmpty(entity.wpay)) {
            if (activity.addIcon != null) activity.addIcon!!.visibility = View.GONE
            if (activity.moreText != null) activity.moreText!!.visibility = View.GONE
        } else {
            if (activity.addIcon != null) activity.addIcon!!.visibility = View.VISIBLE
            if (activity.moreText != null) activity.moreText!!.visibility = View.VISIBLE
            // A null result from decodeBitmap throws here too, before the dialog is shown.
            if (activity.addIcon != null) activity.addIcon!!.setImageBitmap(
                ImageLoader.decodeBitmap(
                    entity.wpay!!
                )!!
            )
            if (activity.moreText != null) activity.moreText!!.text =
                if (entity.wpName != null) entity.wpName else ""
        }
        // Same rule again, for opay with retryIcon and emptyText.
        if (TextUtils.isEmpty(entity.opay)) {
            if (activity.retryIcon != null) activity.retryIcon!!.visibility = View.GONE
            if (activity.emptyText != null) activity.emptyText!!.visibility = View.GONE
        } else {
            if (activity.retryIcon != null) activity.retryIcon!!.visibility = View.VISIBLE
            if (activity.emptyText != null) activity.emptyText!!.visibility = View.VISIBLE
            if (activity.retryIcon != null) activity.retryIcon!!.setImageBitmap(
                ImageLoader.decodeBitmap(
                    entity.opay!!
                )!!
            )
            if (activity.emptyText != null) activity.emptyText!!.text =
                if (entity.opName != null) entity.opName else ""
        }
        // Shown only after all views are bound, on every tap.
        activity.dialog!!.show()
    }
}
