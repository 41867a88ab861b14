/*
 * Renders a stock document as an animated expandable list: three fixed header groups at positions
 * 0 to 2 (summary head, store row, remark row) followed by one group per entry of goodsList, each
 * expanding into that entry's item rows. The caller fills goodsList, mode, the optional
 * inStoreEntity, storeEntity, supplierEntity and the running totals, then refreshes the list;
 * group and child counts are read straight from goodsList, so it must not change between a count
 * and the matching view call. A null inStoreEntity renders an editable new document, while an
 * existing one is shown according to its status string and the current user's flags in
 * AppState.currentUser. Taps are routed through listener objects built with this adapter and the
 * tapped positions, and the remark field writes its text back into remark.
 */
package cn.nornefen.yunsung.activity.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.views.AnimatedExpandableListView.AnimatedBaseAdapter
import graphics.ColorUtil
import org.xutils.x
import unnamed.ClickListener
import unnamed.CommonUtils
import unnamed.OnClickDispatcher
import app.util.AppPrefs
import app.util.AppState

/**
 * Adapter for stock entry operations, supporting multiple modes
 */
@SuppressLint("InflateParams")
class InStoreAdapter(
    val aty: Activity,
    val listener: ActionListener?
) : AnimatedBaseAdapter() {

    /**
     * The three totals are only displayed, never computed here, so the caller must update them
     * before a refresh; they are printed with toString, so 12.5 shows as "12.5" with no fixed
     * decimals.
     */
    var totalPrice = 0.0
    var totalCost = 0.0
    var totalNum = 0

    /**
     * Only its stname is read, for the store row of a new document; a null store shows an empty
     * value.
     */
    var storeEntity: StoreEntity? = null
    /**
     * Null means a new, fully editable document; a non-null value switches every row to
     * status-driven rendering. getChild and getGroup dereference it with !!, so they throw while
     * it is null.
     */
    var inStoreEntity: InStoreEntity? = null
    /**
     * Read only by the head row: a null supplier or one whose id is -1 shows "全部" as the filter
     * label.
     */
    var supplierEntity: SupplierEntity? = null
    /**
     * Two-way with the remark EditText: the watcher overwrites it on every text change, and it is
     * written back into the field for a new document or status "Save".
     */
    var remark = ""
    /**
     * Branches test for 11, 12 and 13; any other value falls to the else cases, so captions keep
     * their layout text and the minus control stays enabled.
     */
    var mode = 11
    /**
     * Goods group at position p reads goodsList[p - 3]; every entry's item list must be non-null
     * because it is dereferenced with !!.
     */
    var goodsList = ArrayList<GoodsEntity>()

    /**
     * Four types match the values 0 to 3 that getGroupType returns; the recycler relies on each
     * type being below this count.
     */
    override fun getGroupTypeCount() = 4
    /**
     * Declares two child view types, although every child row here inflates the same
     * item_instore_child layout.
     */
    override fun getAnimatedChildTypeCount() = 2

    // Calculate group type based on position (1: Head, 2: Store, 3: Mark, 0: Goods; below getGroupTypeCount)
    override fun getGroupType(groupPosition: Int): Int {
        // For example, position 5 gives type 0 and is drawn from goodsList[2].
        return when (groupPosition) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> 0
        }
    }

    // Return children count based on group position
    override fun getAnimatedChildrenCount(groupPosition: Int): Int {
        // Header groups never expand. Position 4 returns goodsList[1].item.size, and a null item
        // list throws here before any child is drawn.
        return when (groupPosition) {
            0, 1, 2 -> 0
            else -> goodsList[groupPosition - 3].item!!.size
        }
    }
    /**
     * Both return the whole document regardless of position, so neither identifies a goods row;
     * they throw when inStoreEntity is null.
     */
    override fun getChild(groupPosition: Int, childPosition: Int) = inStoreEntity!!
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()
    override fun getGroup(groupPosition: Int) = inStoreEntity!!
    /**
     * Two goods entries give 5 groups: head, store, remark, then the two goods.
     */
    override fun getGroupCount() = goodsList.size + 3
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()
    /**
     * Ids are plain positions, which shift whenever goodsList changes, so they are declared
     * unstable.
     */
    override fun hasStableIds() = false
    /**
     * Child rows are not selectable as a whole; interaction goes only through their add, minus and
     * number controls.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false

    // Render child view for goods details
    override fun getAnimatedChildView(
        groupPosition: Int,
        childPosition: Int,
        convertView: View?
    ): View {
        // View-holder pattern: the layout is inflated once and its holder kept as the view's tag,
        // so a recycled view is rebound without repeated findViewById; the cast assumes recycled
        // views come from this same layout.
        val myHolderChild: MyHolderChild
        val convertView0: View
        if (convertView == null) {
            convertView0 = LayoutInflater.from(aty).inflate(R.layout.item_instore_child, null)
            myHolderChild = MyHolderChild(convertView0)
            convertView0.tag = myHolderChild
        } else {
            convertView0 = convertView
            myHolderChild = convertView.tag as MyHolderChild
        }

        // Same offset of three header groups; childPosition indexes the entry's item list.
        val child = goodsList[groupPosition - 3].item!![childPosition]
        myHolderChild.colorText.text = "颜:%s".format(child.colorname)
        myHolderChild.sizeText.text = "尺:%s".format(child.sizename)

        // Despite its name, isZero is true when the count is above ZERO. In modes 11 and 12 a row
        // at 0 gets a disabled minus control and a row at 3 an enabled one; other modes always
        // enable it. cnum must be non-null in those two modes or !! throws, and mode 11 also hides
        // the stock label.
        val isZero = when (mode) {
            11 -> {
                myHolderChild.stockText.visibility = View.GONE
                (child.cnum!!.toInt() > ZERO)
            }
            12 -> (child.cnum!!.toInt() > ZERO)
            else -> true
        }
        val subView: View = myHolderChild.subView
        subView.isEnabled = isZero
        val addText: TextView = myHolderChild.addText
        // The add control is never disabled by the count, unlike the minus control above.
        addText.isEnabled = true

        val numText: TextView = myHolderChild.numText
        // Visibility is decided after enabling: a new document or status "Save" shows both
        // controls and allows number edits, "Submit" allows them only for company users, and every
        // other status hides them and disables the number.
        inStoreEntity?.apply {
            when (status) {
                "Save" -> {
                    addText.visibility = View.VISIBLE
                    subView.visibility = View.VISIBLE
                    numText.isEnabled = true
                }
                "Submit" -> {
                    AppState.currentUser!!.apply {
                        if (isCompany) {
                            addText.visibility = View.VISIBLE
                            subView.visibility = View.VISIBLE
                            numText.isEnabled = true
                        } else {
                            addText.visibility = View.GONE
                            subView.visibility = View.GONE
                            numText.isEnabled = false
                        }
                    }
                }
                else -> {
                    addText.visibility = View.GONE
                    subView.visibility = View.GONE
                    numText.isEnabled = false
                }
            }
        }?: run {
            addText.visibility = View.VISIBLE
            subView.visibility = View.VISIBLE
            numText.isEnabled = true
        }
        // Set on every bind, even when mode 11 has hidden the label.
        myHolderChild.stockText.text = "库存:%s".format(child.stock)

        // Listeners are replaced on each bind so that a recycled view reports its current
        // position. MultiClickListener 0 adds one; ChildSubClickListener 0 takes one away and 1 edits the number.
        addText.setOnClickListener(MultiClickListener(this, groupPosition, childPosition, 0))

        subView.setOnClickListener(ChildSubClickListener(this, groupPosition, childPosition, 0))

        numText.setOnClickListener(ChildSubClickListener(this, groupPosition, childPosition, 1))
        // Shows the raw count, so after a change the caller must refresh the list for the new
        // value to appear.
        numText.text = child.cnum.toString()

        // The same view is returned so the list can keep recycling it.
        return convertView0
    }

    // Render group view based on type
    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // Dispatches on the type from getGroupType, so positions 0, 1 and 2 always reach the head,
        // store and remark branches and every later position reaches the goods branch.
        when (getGroupType(groupPosition)) {
            2 -> {
                inStoreEntity?.apply {
                    // For a saved document the store row is replaced by a freshly inflated
                    // item_none view, skipping the holder entirely.
                    if (status == "Save") {
                        return LayoutInflater.from(aty)
                            .inflate(R.layout.item_none, null)
                    }
                }
                // Same tag-based holder reuse as the child rows.
                val myHolderStore: MyHolderStore
                val convertView1: View
                if (convertView == null) {
                    convertView1 = LayoutInflater.from(aty).inflate(R.layout.item_instore_store, null)
                    myHolderStore = MyHolderStore(convertView1)
                    convertView1.tag = myHolderStore
                } else {
                    convertView1 = convertView
                    myHolderStore = convertView.tag as MyHolderStore
                }
                // For an existing document the row shows the bill remark billrmk read-only, and
                // the image is made INVISIBLE rather than GONE, so its space stays in the layout.
                inStoreEntity?.run {
                    myHolderStore.valueView.isEnabled = false
                    myHolderStore.imageView.visibility = View.INVISIBLE

                    myHolderStore.titleView.text = aty.getString(R.string.billMark)
                    myHolderStore.valueView.text = billrmk
                    myHolderStore.valueView.hint = aty.getString(R.string.unInput)

                    if (status == "Save") {
                        myHolderStore.containerView.visibility = View.GONE
                    }
                } ?: run {
                    // New document: the title follows mode, and other modes keep the layout's
                    // title text.
                    when (mode) {
                        11 -> myHolderStore.titleView.text = "进货店铺"
                        12 -> myHolderStore.titleView.text = "退货店铺"
                    }
                    myHolderStore.valueView.text = storeEntity?.stname ?: ""
                    // Only company users get a store picker, wired through ClickListener with code
                    // 4; other users see the store name as disabled text.
                    AppState.currentUser!!.apply {
                        if (isCompany) {
                            myHolderStore.valueView.setOnClickListener(ClickListener(4, this@InStoreAdapter))
                        } else {
                            myHolderStore.valueView.isEnabled = false
                        }
                    }
                }
                return convertView1
            }
            // Remark row, shared by the bill remark and the audit remark.
            3 -> {
                val myHolderMar: MyHolderMar
                val convertView2: View
                if (convertView == null) {
                    convertView2 = LayoutInflater.from(aty).inflate(R.layout.item_instore_mark, null)
                    myHolderMar = MyHolderMar(convertView2)
                    convertView2.tag = myHolderMar
                } else {
                    convertView2 = convertView
                    myHolderMar = convertView.tag as MyHolderMar
                }

                // The old watcher is detached before any setText below; otherwise a recycled field
                // would stack watchers, and the programmatic setText would fire one of them and
                // overwrite remark with the text being loaded.
                myHolderMar.watcher?.let { myHolderMar.inputEdit.removeTextChangedListener(it) }
                val entity = inStoreEntity
                // New document: the field shows the locally kept remark.
                if (entity == null) {
                    myHolderMar.inputEdit.setText(remark)
                } else {
                    // Each branch sets the title and editability and yields a hint: "Audited" and
                    // "Finish" show auditrmk read-only, "Submit" lets only company users type an
                    // audit remark, and "Save" reloads remark.
                    val hint: String? = when (entity.status) {
                        "Audited", "Finish" -> {
                            myHolderMar.titleText.text = aty.getString(R.string.checkMark)
                            myHolderMar.inputEdit.isEnabled = false
                            myHolderMar.inputEdit.setText(entity.auditrmk)
                            "未填写审核备注"
                        }
                        "Submit" -> {
                            myHolderMar.titleText.text = aty.getString(R.string.checkMark)
                            AppState.currentUser!!.run {
                                myHolderMar.inputEdit.isEnabled = isCompany
                                myHolderMar.inputEdit.isClickable = isCompany
                                // The last expression of this run block becomes the hint, picking
                                // the prompt according to isCompany.
                                if (isCompany) aty.getString(R.string.inPutCheckMark) else "等待审核员填写审核备注"
                            }
                        }
                        "Save" -> {
                            myHolderMar.titleText.text = aty.getString(R.string.billMark)
                            myHolderMar.inputEdit.setText(remark)
                            // Places the cursor after the reloaded text, for example at index 3
                            // for "abc".
                            myHolderMar.inputEdit.setSelection(
                                myHolderMar.inputEdit.text.toString().length
                            )
                            null
                        }
                        else -> null
                    }
                    // A null hint, from "Save" or an unknown status, leaves the field's current
                    // hint in place.
                    if (hint != null) {
                        myHolderMar.inputEdit.hint = hint
                    }
                }
                // A fresh watcher is attached on every bind and copies each change into remark,
                // including text typed as an audit remark under "Submit", since both use the same
                // field.
                object: TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        remark = s.toString()
                    }
                    override fun afterTextChanged(s: Editable?) {}
                }.also {
                    myHolderMar.inputEdit.addTextChangedListener(it)
                    // Kept in the holder so the next bind of this view can detach exactly this
                    // watcher.
                    myHolderMar.watcher = it
                }
                // Clears focus so a rebound row does not keep the cursor from its previous bind.
                myHolderMar.inputEdit.clearFocus()

                return convertView2
            }
            // Head row: an existing document fills editView, while a new document fills the
            // separate addView labels.
            1 -> {
                val myHolderHead: MyHolderHead
                val convertView3: View
                if (convertView == null) {
                    convertView3 = LayoutInflater.from(aty).inflate(R.layout.item_instore_head, null)
                    myHolderHead = MyHolderHead(convertView3)
                    convertView3.tag = myHolderHead
                } else {
                    convertView3 = convertView
                    myHolderHead = convertView.tag as MyHolderHead
                }

                // The store image and text in the head are hidden in every case.
                myHolderHead.storeImage.visibility = View.GONE
                myHolderHead.storeText.visibility = View.GONE
                // Existing document: the supplier filter is shown but enabled only when the user's
                // supplier flag equals 1.
                inStoreEntity?.run {
                    myHolderHead.supplierText.visibility = View.VISIBLE

                    AppState.currentUser!!.apply {
                        myHolderHead.supplierText.isEnabled = supplier == 1
                    }
                    myHolderHead.addView.visibility = View.GONE
                    myHolderHead.editView.visibility = View.VISIBLE
                    myHolderHead.comText.text = stname
                    myHolderHead.billText.text = billno
                    myHolderHead.timeText.text = ctime
                    // Totals come from the adapter fields, not from the document, so the caller
                    // keeps them in sync.
                    myHolderHead.itemPriceText.text = totalPrice.toString()

                    AppState.currentUser!!.apply {
                        // Cost is masked as "0.00" unless the user's cost flag is 1; the price and
                        // number are always shown.
                        myHolderHead.itemCostText.text = if (cost == 1)
                            totalCost.toString() else "0.00"
                    }
                    myHolderHead.itemNumText.text = totalNum.toString()

                    // Any status not listed, including "Finish", gets the else label.
                    myHolderHead.statusText.text = when (status) {
                        "Save" -> "已保存"
                        "Submit" -> "已提交"
                        "Audited" -> "已审核"
                        else -> "作废"
                    }

                    // Copied into a local so the null check smart-casts; the property is a mutable
                    // var that could not be smart-cast directly.
                    val selectedSupplier = supplierEntity
                    val supplierName = if (selectedSupplier != null && selectedSupplier.id != -1)
                        selectedSupplier.supname else "全部"
                    myHolderHead.supplierText.text = "供货商筛选:$supplierName"
                    // The filter tap goes through OnClickDispatcher with code 5 and this adapter.
                    myHolderHead.supplierText.setOnClickListener(OnClickDispatcher(5, this@InStoreAdapter))

                    // "Save" uses the vip1 gradient with dark text. Other statuses use white text;
                    // "Submit" and "Audited" set the vip2 and vip3 gradients, and any other status
                    // sets no background here.
                    if (status == "Save") {
                        myHolderHead.editHeadView.setBackgroundResource(R.drawable.shape_gradient_vip1)
                        myHolderHead.comImage.setImageResource(R.mipmap.store_black)
                        myHolderHead.comText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                        myHolderHead.statusText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                        myHolderHead.billText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                        myHolderHead.timeText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                        myHolderHead.itemPriceText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                        myHolderHead.itemCostText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                        myHolderHead.itemNumText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                        myHolderHead.t1Text.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                        myHolderHead.t2Text.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                        myHolderHead.t3Text.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, aty))
                    } else {
                        myHolderHead.comImage.setImageResource(R.mipmap.store_white)
                        myHolderHead.comText.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        myHolderHead.statusText.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        myHolderHead.billText.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        myHolderHead.timeText.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        myHolderHead.itemPriceText.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        myHolderHead.itemCostText.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        myHolderHead.itemNumText.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        myHolderHead.t1Text.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        myHolderHead.t2Text.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        myHolderHead.t3Text.setTextColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        when (status) {
                            "Submit" -> {
                                myHolderHead.editHeadView.setBackgroundResource(R.drawable.shape_gradient_vip2)
                            }
                            "Audited" -> {
                                myHolderHead.editHeadView.setBackgroundResource(R.drawable.shape_gradient_vip3)
                            }
                        }
                    }
                    // Only the third caption differs between modes 11, 12 and 13; the first two
                    // are identical in all three.
                    when (mode) {
                        11 -> {
                            myHolderHead.t1Text.text = "总批发价"
                            myHolderHead.t2Text.text = "总成本价"
                            myHolderHead.t3Text.text = "进货数量"
                        }
                        12 -> {
                            myHolderHead.t1Text.text = "总批发价"
                            myHolderHead.t2Text.text = "总成本价"
                            myHolderHead.t3Text.text = "退货数量"
                        }
                        13 -> {
                            myHolderHead.t1Text.text = "总批发价"
                            myHolderHead.t2Text.text = "总成本价"
                            myHolderHead.t3Text.text = "调拨数量"
                        }
                    }
                } ?: run {
                    // New document: shows the add summary and hides the edit header and supplier
                    // filter.
                    myHolderHead.addView.visibility = View.VISIBLE
                    myHolderHead.editView.visibility = View.GONE
                    myHolderHead.supplierText.visibility = View.GONE

                    AppState.currentUser!!.apply {
                        // Same cost masking as the existing-document branch, applied to the add
                        // summary label.
                        myHolderHead.costText.text = if (cost == 1)
                            totalCost.toString() else "0.00"
                    }
                    myHolderHead.numText.text = totalNum.toString()
                    myHolderHead.priceText.text = totalPrice.toString()

                    // Same mode captions as above, applied to the add summary's own labels.
                    when (mode) {
                        11 -> {
                            myHolderHead.inStoreT1Text.text = "总批发价"
                            myHolderHead.inStoreT2Text.text = "总成本价"
                            myHolderHead.inStoreT3Text.text = "进货数量"
                        }
                        12 -> {
                            myHolderHead.inStoreT1Text.text = "总批发价"
                            myHolderHead.inStoreT2Text.text = "总成本价"
                            myHolderHead.inStoreT3Text.text = "退货数量"
                        }
                        13 -> {
                            myHolderHead.inStoreT1Text.text = "总批发价"
                            myHolderHead.inStoreT2Text.text = "总成本价"
                            myHolderHead.inStoreT3Text.text = "调拨数量"
                        }
                    }
                }
                return convertView3
            }
            else -> {
                // Goods group for goodsList[groupPosition - 3].
                val myHolderGroup: MyHolderGroup
                val convertView0: View
                if (convertView == null) {
                    convertView0 = LayoutInflater.from(aty).inflate(R.layout.item_instore_group, null)
                    myHolderGroup = MyHolderGroup(convertView0)
                    convertView0.tag = myHolderGroup
                } else {
                    convertView0 = convertView
                    myHolderGroup = convertView.tag as MyHolderGroup
                }

                val group = goodsList[groupPosition - 3]
                // Loads a 100 by 100 thumbnail from the URL that CommonUtils.getImageUrl builds
                // for the entry.
                x.image().bind(
                    myHolderGroup.groupImage,
                    CommonUtils.getImageUrl(group, 100, 100),
                    AppPrefs.smallThumbOptions
                )
                // Image taps pass the entry, this adapter, the holder and code 1 to
                // ActionClickListener2.
                myHolderGroup.groupImage.setOnClickListener(
                    ActionClickListener2(group, this, myHolderGroup, 1)
                )

                // A null nums counts as 0, so an entry with commcode "A01" and nums 3 reads "A01
                // (已选：3)".
                myHolderGroup.commNameText.text = "%s (已选：%d)".format(group.commcode, group.nums ?: 0)
                // comType 2 selects one pair of cost and price captions and every other value
                // selects the other pair; in both, cost shows "0.00" unless the cost flag is 1.
                AppState.currentUser!!.apply {
                    when (comType) {
                        2 -> {
                            myHolderGroup.costText.text = "成本价：%s".format(
                                if (cost == 1) group.curcost else "0.00"
                            )
                            myHolderGroup.priceText.text = "批发价：%s".format(group.rp)
                        }
                        else -> {
                            myHolderGroup.costText.text = "进货价：%s".format(
                                if (cost == 1) group.curcost else "0.00"
                            )
                            myHolderGroup.priceText.text = "铭牌价：%s".format(group.rp)
                        }
                    }
                }

                // The entry's supplier name appears only when the user's supplier flag is 1;
                // otherwise a fixed default label is shown.
                myHolderGroup.comText.text = AppState.currentUser!!.run {
                    if (supplier != 1) "默认供货商" else group.suppliername
                }

                // Delete and the name text share PositionClickListener2 and are told apart by
                // codes 0 and 1.
                myHolderGroup.deleteText.setOnClickListener(
                    PositionClickListener2(this, groupPosition, 0)
                )

                // Text, colour and listener are reset on every bind because the mode 12 branches
                // below turn this same view into a light-coloured supplier label; without the
                // reset a recycled row would keep that state.
                myHolderGroup.nameText.run {
                    text = "点击设置统一数量"
                    setTextColor(ColorUtil.getColor(R.color.colorBlue, aty))
                    setOnClickListener(
                        PositionClickListener2(this@InStoreAdapter, groupPosition, 1)
                    )
                }

                // Cost change taps pass the group position and code 2 to ClickHandler.
                myHolderGroup.costChangeText.setOnClickListener(
                    ClickHandler(groupPosition, 2, this)
                )

                // editable is true only for a new document or a status other than "Finish",
                // "Audited" and "Submit". Finished and audited rows hide cost change and name.
                // "Submit" shows cost change only to company users with cost flag 1 and handles
                // the name per mode itself. The remaining cases show cost change whenever the cost
                // flag is 1.
                val editable: Boolean = inStoreEntity?.run {
                    when {
                        status == "Finish" || status == "Audited" -> {
                            myHolderGroup.costChangeText.visibility = View.GONE
                            myHolderGroup.nameText.visibility = View.GONE
                            false
                        }
                        status == "Submit" -> {
                            AppState.currentUser!!.apply {
                                // cost is nullable, so it is checked for null before comparing
                                // with 1.
                                if (cost != null && cost == 1) {
                                    if (isCompany) {
                                        myHolderGroup.costChangeText.visibility = View.VISIBLE
                                    } else {
                                        myHolderGroup.costChangeText.visibility = View.GONE
                                    }
                                } else {
                                    myHolderGroup.costChangeText.visibility = View.GONE
                                }
                            }
                            when (mode) {
                                11 -> myHolderGroup.nameText.visibility =
                                    if (AppState.currentUser!!.isCompany) View.VISIBLE else View.GONE
                                // Mode 12 turns the name text into a light supplier label and
                                // hides comText, since it would show the same name.
                                12 -> {
                                    myHolderGroup.comText.visibility = View.GONE
                                    myHolderGroup.nameText.text = AppState.currentUser!!.run {
                                        if (supplier != 1) "默认供货商" else group.suppliername
                                    }
                                    myHolderGroup.nameText.setTextColor(ColorUtil.getColor(R.color.colorLight, aty))
                                    myHolderGroup.nameText.visibility = View.VISIBLE
                                }
                            }
                            false
                        }
                        else -> {
                            AppState.currentUser!!.apply {
                                if (cost != null && cost == 1) {
                                    myHolderGroup.costChangeText.visibility = View.VISIBLE
                                } else {
                                    myHolderGroup.costChangeText.visibility = View.GONE
                                }
                            }
                            true
                        }
                    }
                } ?: run {
                    // New document: only the cost flag decides whether the cost change control
                    // appears.
                    AppState.currentUser!!.apply {
                        if (cost != null && cost == 1) {
                            myHolderGroup.costChangeText.visibility = View.VISIBLE
                        } else {
                            myHolderGroup.costChangeText.visibility = View.GONE
                        }
                    }
                    true
                }

                // Only editable rows can be deleted. For "Submit" the mode branches already ran
                // above, so this block only hides delete.
                if (editable) {
                    myHolderGroup.deleteText.visibility = View.VISIBLE
                    when (mode) {
                        11 -> myHolderGroup.nameText.visibility = View.VISIBLE
                        12 -> {
                            myHolderGroup.comText.visibility = View.GONE
                            myHolderGroup.nameText.text = AppState.currentUser!!.run {
                                if (supplier != 1) "默认供货商" else group.suppliername
                            }
                            myHolderGroup.nameText.setTextColor(ColorUtil.getColor(R.color.colorLight, aty))
                            myHolderGroup.nameText.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Read-only rows keep their name text as set above but lose the delete
                    // control.
                    myHolderGroup.deleteText.visibility = View.GONE
                }
                return convertView0
            }
        }
    }

    /**
     * Extends RecyclerView.ViewHolder only for its itemView reference; in this adapter it is
     * stored as a view tag.
     */
    class MyHolderStore(convertView: View): RecyclerView.ViewHolder(convertView) {
        val titleView: TextView = itemView.findViewById(R.id.item_inStore_store_title)
        val valueView: TextView = itemView.findViewById(R.id.item_inStore_store_tv)

        /**
         * Made INVISIBLE for existing documents; containerView is hidden for saved ones.
         */
        val imageView: View = itemView.findViewById(R.id.item_inStore_store_img)
        val containerView: View = itemView.findViewById(R.id.item_inStore_store_view)
    }

    /**
     * Plain holder for the head layout: addView and its price, cost, number and inStoreT labels
     * serve new documents, and editView with the remaining fields serves existing ones.
     */
    class MyHolderHead(convertView: View)  {
        val addView: View = convertView.findViewById(R.id.item_inStore_headView_addView)
        val editView: View = convertView.findViewById(R.id.item_inStore_editView)

        val priceText: TextView = convertView.findViewById(R.id.inStore_price)
        val costText: TextView = convertView.findViewById(R.id.inStore_cost)
        val numText: TextView = convertView.findViewById(R.id.inStore_num)

        val editHeadView: View = convertView.findViewById(R.id.item_inStore_editView_head)
        val supplierText: TextView = convertView.findViewById(R.id.item_inStore_editView_sp)
        val comImage: AppCompatImageView = convertView.findViewById(R.id.item_inStore_comImg)
        val comText: TextView = convertView.findViewById(R.id.item_inStore_comTv)
        val statusText: TextView = convertView.findViewById(R.id.item_inStore_status)

        val storeImage: AppCompatImageView = convertView.findViewById(R.id.item_inStore_storeImg)
        val storeText: TextView = convertView.findViewById(R.id.item_inStore_storeTv)
        val billText: TextView = convertView.findViewById(R.id.item_inStore_bill)
        val timeText: TextView = convertView.findViewById(R.id.item_inStore_time)

        val itemPriceText: TextView = convertView.findViewById(R.id.item_inStore_price)
        val itemCostText: TextView = convertView.findViewById(R.id.item_inStore_cost)
        val itemNumText: TextView = convertView.findViewById(R.id.item_inStore_num)
        val t1Text: TextView = convertView.findViewById(R.id.item_inStore_t1)
        val t2Text: TextView = convertView.findViewById(R.id.item_inStore_t2)
        val t3Text: TextView = convertView.findViewById(R.id.item_inStore_t3)

        val inStoreT1Text: TextView = convertView.findViewById(R.id.inStore_t1)
        val inStoreT2Text: TextView = convertView.findViewById(R.id.inStore_t2)
        val inStoreT3Text: TextView = convertView.findViewById(R.id.inStore_t3)
    }

    /**
     * watcher remembers the TextWatcher attached during the last bind so the next bind can remove
     * it before rebinding.
     */
    class MyHolderMar(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val inputEdit: EditText = itemView.findViewById(R.id.item_inStore_mark_et)
        val titleText: TextView = itemView.findViewById(R.id.item_inStore_mark_title)
        var watcher: TextWatcher? = null
    }

    /**
     * Holder for one goods group row; its visibilities are set per bind from status, mode and user
     * flags.
     */
    class MyHolderGroup(convertView: View)  {
        val groupImage: AppCompatImageView = convertView.findViewById(R.id.item_inStore_group_img)
        val commNameText: TextView = convertView.findViewById(R.id.item_inStore_group_commName)
        val costText: TextView = convertView.findViewById(R.id.item_inStore_group_cost)
        val costChangeText: TextView = convertView.findViewById(R.id.item_inStore_group_costChange)
        val priceText: TextView = convertView.findViewById(R.id.item_inStore_group_price)
        val deleteText: TextView = convertView.findViewById(R.id.item_inStore_group_delete)
        val nameText: TextView = convertView.findViewById(R.id.item_inStore_group_name)
        val comText: TextView = convertView.findViewById(R.id.item_inStore_group_com)
    }

    /**
     * Holder for one item row under a goods group, holding its add, minus and number controls and
     * its labels.
     */
    class MyHolderChild(item: View): RecyclerView.ViewHolder(item) {
        val colorText: TextView = item.findViewById(R.id.item_inStore_child_color)
        val sizeText: TextView = item.findViewById(R.id.item_inStore_child_size)
        val addText: TextView = item.findViewById(R.id.item_inStore_child_add)
        val subView: View = item.findViewById(R.id.item_inStore_child_sub)
        val numText: TextView = item.findViewById(R.id.item_inStore_child_num)
        val stockText: TextView = item.findViewById(R.id.item_inStore_child_stock)
        val view: View = item.findViewById(R.id.item_inStore_child_view)
    }

    /**
     * Callbacks for the hosting screen, keyed by group and child positions; group positions in
     * this adapter include the three header rows, so the matching goodsList index is the position
     * minus 3.
     */
    interface ActionListener {
        fun onChildAdd(gPos: Int, cPos: Int)   // Add action
        fun onGroupDelete(gPos: Int)      // Delete group
        fun onChildSub(gPos: Int, cPos: Int)   // Sub action
        fun onChildEdit(gPos: Int, cPos: Int)  // Edit action
        fun onGroupNumSet(gPos: Int)      // Set group number
        fun onStoreSelect()               // Store selected
        fun onGroupCostChange(gPos: Int)  // Change cost
        fun onSupplierSelect()
    }

    companion object {

        /**
         * Compared against an item's count to decide whether the minus control is enabled.
         */
        const val ZERO = 0
    }
}
