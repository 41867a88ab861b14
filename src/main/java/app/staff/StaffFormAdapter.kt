/*
 * Drives a RecyclerView form for creating a staff member: seven single-line text rows, a variable
 * block of paired text rows, an add button and one role row. getItemCount and getItemViewType
 * derive the layout from firstColumn.size, onCreateViewHolder picks a holder class from the view
 * type, and onBindViewHolder fills each holder and installs watchers that copy edits back into the
 * adapter's public fields or lists. The hosting screen owns those fields and lists, reads them
 * back, and hears about clicks and some edits through RoleActionListener. roles must hold at least
 * one entry, and secondColumn must be at least as long as firstColumn, before the list is bound.
 */
package app.staff

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.IdCardValidator
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.RoleEntity
import graphics.ColorUtil

/**
 * aty supplies strings, colours and the inflater; listener receives every click and change
 * notification, with the position arguments described on RoleActionListener.
 */
class StaffFormAdapter(val aty: Activity, val listener: RoleActionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only roles[0] is ever bound, because the single role row reads it, so the list must not be
     * empty when that row is shown.
     */
    var roles = arrayListOf<RoleEntity>()

    /**
     * Values of the text rows; each watcher overwrites its field on every change, and binding
     * writes the field back into the box.
     */
    var vipNickName = ""
    var account = "" // 账号
    /**
     * Kept to at most 11 characters by the position-1 watcher.
     */
    var contactAt = "" // 电话号

    /**
     * Never shown again after binding: the password box is cleared on each bind while this field
     * keeps its value.
     */
    var password = "" // 密码默认123456

    var mode = 0

    /**
     * Parallel lists for the paired text rows: entry i backs position 7 + i. firstColumn.size
     * alone sets how many such rows exist, and secondColumn is read with the same offset, so it
     * must be at least as long.
     */
    var firstColumn = arrayListOf<String>()
    var secondColumn = arrayListOf<String>()

    /**
     * Stored even when the validator rejects it; invalid input only changes the box background.
     */
    var identityId = "" // 身份证号
    var detailsAddress = "" // 联系地址
    var emergentPerson = "" // 紧急联系人

    /**
     * The role panel further down is inflated without a parent before it is added to addContainer,
     * which is what the lint suppression covers.
     */
    @SuppressLint("InflateParams")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = aty
        // Branches on adapter position, not view type, so they must stay in step with
        // getItemViewType: 0 to 6 are fixed text rows, then the paired rows, then the add button
        // at firstColumn.size + 7, then the role row last.
        when (position) {
            0 -> {
                holder as EditTextHolder
                holder.titleView.text = context.getString(R.string.account)
                // setText runs before bindWatcher, so the watcher left on this recycled box by its
                // previous bind fires once; each text row has its own view type, so that watcher
                // belongs to the same field and only writes back the same value.
                holder.inputView.setText(account)
                holder.inputView.hint = context.getString(R.string.inputAccount)
                holder.importantView.visibility = View.VISIBLE
                holder.inputView.inputType = InputType.TYPE_CLASS_TEXT
                bindWatcher(holder.inputView, object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        account = s.toString()
                        // Only the account, password and paired rows report edits through
                        // onInfoChanged; the other text rows update their field without notifying.
                        listener.onInfoChanged()
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
                holder.inputView.inputType = InputType.TYPE_CLASS_TEXT
            }
            1 -> {
                holder as EditTextHolder
                holder.titleView.text = context.getString(R.string.contactAt)
                holder.inputView.setText(contactAt)
                holder.inputView.hint = context.getString(R.string.hint_InputContactAt)
                bindWatcher(holder.inputView, object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Longer input is cut to 11 characters. The inner setText re-enters this
                        // method with the short text, which stores it, and the outer assignment
                        // then stores the box's text again. Example: pasting 123456789012 leaves
                        // 12345678901, with setSelection putting the cursor at the end.
                        contactAt =
                            if (s != null && s.toString().length > 11) {
                                val text = s.toString().substring(0, 11)
                                holder.inputView.setText(text)
                                holder.inputView.setSelection(holder.inputView.text.toString().length)
                                holder.inputView.text.toString()
                            } else {
                                s.toString()
                            }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
                holder.importantView.visibility = View.INVISIBLE
                // Number-only keyboard; the length is capped by the watcher, not by the input
                // type.
                holder.inputView.inputType = InputType.TYPE_CLASS_NUMBER
            }
            2 -> {
                holder as EditTextHolder
                holder.titleView.text = context.getString(R.string.vipNickName)
                holder.importantView.visibility = View.INVISIBLE
                holder.inputView.setText(vipNickName)
                holder.inputView.hint = context.getString(R.string.hint_vip_nickName)
                holder.inputView.inputType = InputType.TYPE_CLASS_TEXT
                bindWatcher(holder.inputView, object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        vipNickName = s.toString()
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
            }
            3 -> {
                holder as EditTextHolder
                holder.titleView.text = context.getString(R.string.pwd)
                // Clearing the box fires the previous watcher on this holder, which would set
                // password to an empty string and call onInfoChanged, so the value is saved first
                // and restored afterwards.
                val keptPassword = password
                holder.inputView.setText("")
                password = keptPassword
                holder.importantView.visibility = View.INVISIBLE
                holder.inputView.inputType = InputType.TYPE_CLASS_TEXT
                holder.inputView.hint = "未填写默认123456"

                bindWatcher(holder.inputView, object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Red outline while 1 to 5 characters are typed; an empty box or 6 or more
                        // characters shows plain white. Example: abc turns red, abcdef goes back
                        // to white. s must be non-null here.
                        if (s!!.isNotEmpty() && s.toString().length < 6) {
                            holder.inputView.setBackgroundResource(R.drawable.shape_stoken_red)
                        } else {
                            holder.inputView
                                .setBackgroundColor(ColorUtil.getColor(R.color.colorWhite, aty))
                        }
                        // The field takes the typed text whatever its length, including an empty
                        // string.
                        password = s.toString()
                        listener.onInfoChanged()
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
            }
            4 -> {
                holder as EditTextHolder
                holder.titleView.text = context.getString(R.string.identityId)
                holder.inputView.setText(identityId)
                holder.inputView.hint = context.getString(R.string.hint_identityId)
                holder.importantView.visibility = View.INVISIBLE
                bindWatcher(holder.inputView, object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        identityId = s.toString()

                        // Same red or white marking as the password row, decided by
                        // IdCardValidator.isValid; an empty box is never marked.
                        if (s!!.isNotEmpty() && !IdCardValidator.isValid(s.toString())) {
                            holder.inputView.setBackgroundResource(R.drawable.shape_stoken_red)
                        } else {
                            holder.inputView.setBackgroundColor(
                                ColorUtil.getColor(R.color.colorWhite, aty)
                            )
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
                holder.inputView.inputType = InputType.TYPE_CLASS_TEXT
            }
            5 -> {
                holder as EditTextHolder
                holder.titleView.text = context.getString(R.string.detailsAddress)
                holder.inputView.setText(detailsAddress)
                holder.inputView.hint = context.getString(R.string.detailsAddressN)
                holder.importantView.visibility = View.INVISIBLE
                bindWatcher(holder.inputView, object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        detailsAddress = s.toString()
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
                holder.inputView.inputType = InputType.TYPE_CLASS_TEXT
            }
            6 -> {
                holder as EditTextHolder
                holder.titleView.text = context.getString(R.string.emergentPerson)
                holder.inputView.setText(emergentPerson)
                holder.inputView.hint = context.getString(R.string.inPutEmergent)
                holder.importantView.visibility = View.INVISIBLE
                bindWatcher(holder.inputView, object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        emergentPerson = s.toString()
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
                holder.inputView.inputType = InputType.TYPE_CLASS_TEXT
            }
            in 7..(firstColumn.size + 6) -> {
                // With a non-empty firstColumn every position in this range has view type 319, so
                // the paired-row branch is the one taken.
                if (getItemViewType(position) != 319) {
                    holder as AddButtonHolder
                    // Passes the adapter position.
                    holder.addView.setOnClickListener { listener.onRoleAdded(position) }
                } else {
                    holder as TwoEditHolder
                    // Only the first paired row, position 7, shows the header.
                    holder.headView.visibility = if (position == 7) View.VISIBLE else View.GONE
                    val secondEdit = holder.secondEdit
                    // 以 tag 记录位置，避免同一位置重复添加监听
                    if (secondEdit.tag != position) {
                        // A box gets its watcher only once, on its first bind while tag is still
                        // null; later binds just move tag to the new position, and that single
                        // watcher reads tag on each change to find its list slot, so rebinding
                        // never stacks watchers.
                        val isNewSecond = secondEdit.tag == null
                        secondEdit.tag = position
                        if (isNewSecond) secondEdit.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                // The slot is tag - 7: for a box bound at position 9 the text goes
                                // into secondColumn[2].
                                secondColumn[holder.secondEdit.tag as Int - 7] = s.toString()
                                listener.onInfoChanged()
                            }

                            override fun afterTextChanged(s: Editable?) {

                            }
                        })
                    }
                    // Same one-watcher scheme for the left box, writing into firstColumn.
                    val firstEdit = holder.firstEdit
                    if (firstEdit.tag != position) {
                        val isNewFirst = firstEdit.tag == null
                        firstEdit.tag = position
                        if (isNewFirst) firstEdit.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                firstColumn[holder.firstEdit.tag as Int - 7] = s.toString()
                                listener.onInfoChanged()
                            }

                            override fun afterTextChanged(s: Editable?) {

                            }
                        })
                    }

                    // Texts are set only after both tags point at this position, so the watchers
                    // fired by setText write into this row's own slots, with the value already
                    // held there, rather than into the slots of the row the holder showed before.
                    firstEdit.setText(firstColumn[position - 7])
                    secondEdit.setText(secondColumn[position - 7])

                    // Gets the raw adapter position, unlike the role row's delete, which passes an
                    // offset.
                    holder.deleteView.setOnClickListener { listener.onRoleDeleted(position) }
                }
            }
            (firstColumn.size + 7) -> {
                holder as AddButtonHolder
                holder.addView.setOnClickListener { listener.onRoleAdded(position) }
            }
            else -> {
                holder as StaffHolder
                // Only one role row exists, at firstColumn.size + 8, so index - firstColumn.size
                // is always 0 and the row reads roles[0]. Example: with two paired rows, itemCount
                // is 11, the role row sits at position 10, index is 2 and the lookup is roles[0].
                val index = position - 8
                val item = roles[index - firstColumn.size]
                holder.headView.visibility =
                    if (index - firstColumn.size == 0) View.VISIBLE else View.GONE

                // Shows the row number, which works out to 1 for the single role row.
                holder.sortView.text = String.format("%d", position - 7 - firstColumn.size)
                holder.roleView.hint = "请选择角色"
                holder.roleView.setHintTextColor(ColorUtil.getColor(R.color.colorDiver, aty))
                holder.storeView.hint = "请选择店铺"
                // Store names are joined with commas and the trailing comma dropped: stores A and
                // B give A,B. A null or empty stList clears the text so the hint shows.
                if (item.stList == null || item.stList!!.size == 0) {
                    holder.storeView.text = ""
                } else {
                    val list = item.stList!!
                    val stringBuffer = StringBuffer()
                    for (status in list) {
                        stringBuffer.append(status.stname + ",")
                    }
                    val s = stringBuffer.toString()
                    holder.storeView.text = s.substring(0, s.length - 1)
                }

                holder.storeView.setHintTextColor(
                    ColorUtil.getColor(R.color.selector_blue_light, aty)
                )
                // Selecting a store or a role, and changing a role, all report this row's adapter
                // position.
                holder.storeView.setOnClickListener { listener.onStoreSelected(position) }
                holder.roleView.setOnClickListener { listener.onRoleSelected(position) }

                holder.roleView.hint = "请选择角色"
                holder.roleView.setHintTextColor(
                    ColorUtil.getColor(R.color.selector_blue_light, aty)
                )

                // With no role the text is empty and the hint shows; the change control is enabled
                // only once a role is set.
                holder.roleView.text = item.stRole?.name
                holder.changeView.isEnabled = item.stRole != null
                holder.changeView.setOnClickListener {
                    listener.onRoleChanged(
                        position
                    )
                }
                holder.deleteView.setOnClickListener {
                    // Passes the offset from the start of the role rows, which is 0 here, not the
                    // adapter position; the delete view is hidden just below.
                    listener.onRoleDeleted(position - 8 - firstColumn.size)
                }
                holder.deleteView.visibility = View.GONE

                // -----------------------------一个角色分成两部分创建------------------------------------

                holder.addContainer.removeAllViews()
                // addContainer was emptied first so a rebound holder does not pile up old panels;
                // a fresh panel is inflated only when addRole or subRole has at least one entry.
                val addTemplate = item.addRole
                val subTemplate = item.subRole
                if ((addTemplate != null && addTemplate.size > 0) ||
                    (subTemplate != null && subTemplate.size > 0)
                ) {
                    val itemView = LayoutInflater.from(context).inflate(R.layout.item_role_add,
                            null)
                    val addView = itemView.findViewById<View>(R.id.item_role_add_addView)
                    val addForwardView =
                        itemView.findViewById<View>(R.id.item_role_add_addView_forward)
                    val addForwardTv =
                        itemView.findViewById<TextView>(R.id.item_role_add_addView_forwardTv)
                    val addBackgroundView =
                        itemView.findViewById<View>(R.id.item_role_add_addView_background)
                    val addBackgroundTv =
                        itemView.findViewById<TextView>(R.id.item_role_add_addView_backgroundTv)
                    val addAppView =
                        itemView.findViewById<View>(R.id.item_role_add_addView_app)
                    val addAppTv =
                        itemView.findViewById<TextView>(R.id.item_role_add_addView_appTv)

                    val subTView = itemView.findViewById<View>(R.id.item_role_add_subView)
                    val subForwardView =
                        itemView.findViewById<View>(R.id.item_role_add_subView_forward)
                    val subForwardTv =
                        itemView.findViewById<TextView>(R.id.item_role_add_subView_forwardTv)
                    val subBackgroundView =
                        itemView.findViewById<View>(R.id.item_role_add_subView_background)
                    val subBackgroundTv =
                        itemView.findViewById<TextView>(R.id.item_role_add_subView_backgroundTv)
                    val subAppNView =
                        itemView.findViewById<View>(R.id.item_role_add_subView_app)
                    val subAppNTv =
                        itemView.findViewById<TextView>(R.id.item_role_add_subView_appTv)

                    if (addTemplate == null || addTemplate.size == 0) {
                        addView.visibility = View.GONE
                    } else {
                        addView.visibility = View.VISIBLE
                        val forward = StringBuilder()
                        val background = StringBuilder()
                        val app = StringBuilder()
                        // Entries are grouped by platform into three builders joined with 、;
                        // platforms other than PC, Web and APPN are ignored.
                        for (temp in addTemplate) {
                            if (temp.platform == "PC") {
                                forward.append(temp.displayname.toString() + "、")
                            }
                            if (temp.platform == "Web") {
                                background.append(temp.displayname.toString() + "、")
                            }
                            if (temp.platform == "APPN") {
                                app.append(temp.displayname.toString() + "、")
                            }
                        }

                        // Each group with text has its trailing 、 removed and is shown, and an
                        // empty group hides its section. Example: PC X, APPN Y, PC Z shows X、Z and
                        // Y and hides the Web section.
                        if (forward.isEmpty()) {
                            addForwardView.visibility = View.GONE
                        } else {
                            addForwardView.visibility = View.VISIBLE
                            val str = forward.toString()
                            addForwardTv.text = str.substring(0, str.length - 1)
                        }

                        if (background.isEmpty()) {
                            addBackgroundView.visibility = View.GONE
                        } else {
                            addBackgroundView.visibility = View.VISIBLE
                            val str = background.toString()
                            addBackgroundTv.text = str.substring(0, str.length - 1)
                        }

                        if (app.isEmpty()) {
                            addAppView.visibility = View.GONE
                        } else {
                            addAppView.visibility = View.VISIBLE
                            val str = app.toString()
                            addAppTv.text = str.substring(0, str.length - 1)
                        }
                    }

                    // Same grouping and trimming for subRole, filling the second half of the
                    // panel.
                    if (subTemplate == null || subTemplate.size == 0) {
                        subTView.visibility = View.GONE
                    } else {
                        subTView.visibility = View.VISIBLE
                        val forward = StringBuilder()
                        val background = StringBuilder()
                        val app = StringBuilder()
                        for (temp in subTemplate) {
                            if (temp.platform == "PC") {
                                forward.append(temp.displayname.toString() + "、")
                            }
                            if (temp.platform == "Web") {
                                background.append(temp.displayname.toString() + "、")
                            }
                            if (temp.platform == "APPN") {
                                app.append(temp.displayname.toString() + "、")
                            }
                        }

                        if (forward.isEmpty()) {
                            subForwardView.visibility = View.GONE
                        } else {
                            subForwardTv.visibility = View.VISIBLE
                            val str = forward.toString()
                            subForwardTv.text = str.substring(0, str.length - 1)
                        }

                        if (background.isEmpty()) {
                            subBackgroundView.visibility = View.GONE
                        } else {
                            subBackgroundView.visibility = View.VISIBLE
                            val str = background.toString()
                            subBackgroundTv.text = str.substring(0, str.length - 1)
                        }

                        if (app.isEmpty()) {
                            subAppNView.visibility = View.GONE
                        } else {
                            subAppNTv.visibility = View.VISIBLE
                            val str = app.toString()
                            subAppNTv.text = str.substring(0, str.length - 1)
                        }
                    }
                    // Added only when at least one of the two lists has entries; otherwise the
                    // container stays empty.
                    holder.addContainer.addView(itemView)
                }

                // The three status views act as one choice: each click writes 1, 2 or 3 into the
                // bound RoleEntity's sts and selects only its own view. The change goes straight
                // into the roles entry, with no listener call.
                holder.status1View.setOnClickListener {
                    item.sts = 1
                    holder.status1View.isSelected = true
                    holder.status2View.isSelected = false
                    holder.status3View.isSelected = false
                }
                holder.status2View.setOnClickListener {
                    item.sts = 2
                    holder.status1View.isSelected = false
                    holder.status2View.isSelected = true
                    holder.status3View.isSelected = false
                }
                holder.status3View.setOnClickListener {
                    item.sts = 3
                    holder.status1View.isSelected = false
                    holder.status2View.isSelected = false
                    holder.status3View.isSelected = true
                }

                // Syncs the selection with the stored value on every bind; a value outside 1 to 3
                // leaves all three unselected.
                holder.status1View.isSelected = item.sts == 1
                holder.status2View.isSelected = item.sts == 2
                holder.status3View.isSelected = item.sts == 3
            }
        }
    }

    /**
     * Maps the codes from getItemViewType to layouts: 372 role row, 319 paired row, 7 add button,
     * 38 and 33 their own holders, and any other code, including 34 to 41 of the text rows, a
     * title-and-input row. Each layout is inflated against parent without attaching it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflateView: View
        when (viewType) {
            372 -> {
                inflateView =
                    LayoutInflater.from(aty).inflate(R.layout.item_staff_content, parent, false)
                return StaffHolder(inflateView)
            }
            38 -> {
                inflateView =
                    LayoutInflater.from(aty).inflate(R.layout.item_status, parent, false)
                return StatusHolder(inflateView)
            }
            33 -> {
                inflateView =
                    LayoutInflater.from(aty).inflate(R.layout.item_add, parent, false)
                return AddRowHolder(inflateView)
            }
            319 -> {
                inflateView = LayoutInflater.from(aty).inflate(R.layout.item_2et, parent, false)
                return TwoEditHolder(inflateView)
            }
            7 -> {
                inflateView =
                    LayoutInflater.from(aty).inflate(R.layout.item_add2, parent, false)
                return AddButtonHolder(inflateView)
            }
            else -> {
                inflateView =
                    LayoutInflater.from(aty).inflate(R.layout.item_tv_et, parent, false)
                return EditTextHolder(inflateView)
            }
        }
    }

    /**
     * Keeps at most one watcher installed through this method per box: the previous one, stored in
     * tag, is removed before the new one is stored and added. Without this, every rebind would add
     * another watcher on top.
     */
    private fun bindWatcher(edit: EditText, watcher: TextWatcher) {
        (edit.tag as? TextWatcher)?.let { edit.removeTextChangedListener(it) }
        edit.tag = watcher
        edit.addTextChangedListener(watcher)
    }

    override fun getItemCount(): Int {
        // Example: an empty firstColumn gives 9 rows, with the add button at 7 and the role row at
        // 8.
        return firstColumn.size + 9 // 7个输入行 + 键值行 + 添加行 + 员工行
    }

    /**
     * Each text row has its own code, so RecyclerView reuses a text holder only for the same row,
     * which keeps the watcher left by bindWatcher tied to the right field.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 34
            1 -> 35
            2 -> 36
            3 -> 37
            4 -> 39
            5 -> 40
            6 -> 41
            in (7..firstColumn.size + 6) -> {
                if (firstColumn.size != 0) 319
                else 7
            }
            (firstColumn.size + 7) -> 7
            // itemCount - 1 equals firstColumn.size + 8, the single role row.
            itemCount - 1 -> 372
            else -> 33
        }
    }

    /**
     * Title, input box and a marker that is visible only on the account row.
     */
    class EditTextHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById(R.id.item_tv_et_title)
        val inputView: EditText = v.findViewById(R.id.item_tv_et_et)
        val importantView: View = v.findViewById(R.id.item_tv_et_important)
    }

    /**
     * Holds the role row: role and store pickers, change and delete controls, a container for the
     * role panel and three status choices.
     */
    class StaffHolder(v: View) : RecyclerView.ViewHolder(v) {
        val sortView: TextView = v.findViewById(R.id.item_Staff_content_sort)
        val roleView: TextView = v.findViewById(R.id.item_Staff_content_role)
        val storeView: TextView = v.findViewById(R.id.item_Staff_content_store)

        val changeView: TextView = v.findViewById(R.id.item_Staff_content_change)
        val deleteView: View = v.findViewById(R.id.item_Staff_content_delete)
        val addContainer: LinearLayout = v.findViewById(R.id.item_Staff_content_new)

        val headView: View = v.findViewById(R.id.item_Staff_content_head)

        val status1View: View = v.findViewById(R.id.item_Staff_content_sts_v1)
        val status2View: View = v.findViewById(R.id.item_Staff_content_sts_v2)
        val status3View: View = v.findViewById(R.id.item_Staff_content_sts_v3)

        val status1Tv: TextView = v.findViewById(R.id.item_Staff_content_sts_t1)
        val status2Tv: TextView = v.findViewById(R.id.item_Staff_content_sts_t2)
        val status3Tv: TextView = v.findViewById(R.id.item_Staff_content_sts_t3)
    }

    class StatusHolder(v: View) : RecyclerView.ViewHolder(v) {
        val sts1View: View = v.findViewById(R.id.item_sts_v1)
        val sts2View: View = v.findViewById(R.id.item_sts_v2)
        val sts3View: View = v.findViewById(R.id.item_sts_v3)
    }

    /**
     * Left and right boxes of a paired row; their tag holds the bound position, not a watcher.
     */
    class TwoEditHolder(v: View) : RecyclerView.ViewHolder(v) {
        val firstEdit: EditText = v.findViewById(R.id.item_2et_et1)
        val secondEdit: EditText = v.findViewById(R.id.item_2et_et2)
        val deleteView: AppCompatImageView = v.findViewById(R.id.item_2et_delete)
        val headView: View = v.findViewById(R.id.item_2et_head)
    }

    class AddButtonHolder(v: View) : RecyclerView.ViewHolder(v) {
        val addView: View = v.findViewById(R.id.item_add2_add)
    }

    class AddRowHolder(v: View) : RecyclerView.ViewHolder(v) {
        val addView: View = v.findViewById(R.id.item_add_add)
    }

    /**
     * onRoleSelected, onRoleChanged, onStoreSelected and onRoleAdded receive adapter positions;
     * onRoleDeleted receives an adapter position from a paired row but a zero-based offset from
     * the role row; onInfoChanged fires after edits to the account, password and paired rows.
     */
    interface RoleActionListener {
        fun onRoleSelected(position: Int)
        fun onRoleChanged(position: Int)
        fun onStoreSelected(position: Int)
        fun onRoleAdded(position: Int)
        fun onRoleDeleted(position: Int)
        fun onStatusChanged(position: Int)
        fun onInfoChanged()
    }
}
