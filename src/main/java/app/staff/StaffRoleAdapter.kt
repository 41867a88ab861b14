/*
 * Builds a staff-editing form inside a RecyclerView. It has seven fixed text-entry rows, then a
 * run of name/value pair rows, an add row, one row per entry in roles, and a trailing add row.
 * Text typed into the rows flows through TextWatchers into the adapter's public string fields and
 * the extraNames/extraValues lists, so callers read the form state from the adapter rather than
 * from views. Some edits also call listener.onDataChanged. getItemCount, getItemViewType and
 * onBindViewHolder each derive row positions from extraNames.size and roles.size, so the three
 * must agree and all shift together when either list changes size.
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
import app.clickhandler.StaffAddListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.RoleEntity
import graphics.ColorUtil
import app.util.IdCardValidator
import unnamed.CommonUtils

/**
 * Position layout with n = extraNames.size and r = roles.size: 0–6 are the fixed edit rows, 7 to
 * 6+n are the pair rows, 7+n is the pair add row, 8+n to 7+n+r are the role rows, and 8+n+r (the
 * last) is the final add row. For example, n=2 and r=3 give 14 items: pairs at 7–8, the add row at
 * 9, roles at 10–12 and the final add row at 13.
 */
class StaffRoleAdapter(val activity: Activity, staffAddListener: StaffAddListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The fixed-row values below are written by each row's TextWatcher and copied back into the
     * EditText on every bind, so a row scrolled off and rebound keeps its text.
     */
    var nickname: String = ""
    var account: String = ""
    var contactAt: String = ""
    var password: String = ""
    var detailsAddress: String = ""
    var identityId: String = ""
    var emergentPerson : String = ""
    /**
     * The constructor takes a StaffAddListener but stores it as StaffActionListener, so
     * StaffAddListener must be a subtype of this nested interface for the assignment to compile.
     */
    val listener: StaffActionListener = staffAddListener
    /**
     * One role row is shown per entry, at position 8 + extraNames.size + index; the count feeds
     * getItemCount directly.
     */
    var roles: ArrayList<RoleEntity> = arrayListOf()
    var headerCount: Int = 0
    /**
     * These are parallel lists. Index i in each belongs to the pair row at position 7+i. The
     * binder reads extraValues with the index range of extraNames, so extraValues must hold at
     * least as many entries as extraNames.
     */
    var extraNames: ArrayList<String> = arrayListOf()
    var extraValues: ArrayList<String> = arrayListOf()

    /**
     * Each view type maps to one layout and holder. The types returned for positions 0–6 (34–37
     * and 39–41) match no case here and fall through to the else branch, so all seven fixed rows
     * share the item_tv_et layout and EditViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: RecyclerView.ViewHolder
        when (viewType) {
            7 -> {
                var itemView = CommonUtils.inflateLayoutAttach(activity, R.layout.item_add2, parent, false, "from(aty).inflate(R.layout.item_add2,parent,false)")
                v = AddTwoViewHolder(itemView)
            }
            33 -> {
                val itemView = CommonUtils.inflateLayoutAttach(activity, R.layout.item_add, parent, false, "from(aty).inflate(R.layout.item_add,parent,false)")
                v = AddViewHolder(itemView)
            }
            38 -> {
                val itemView = CommonUtils.inflateLayoutAttach(activity, R.layout.item_status, parent, false, "from(aty).inflate(R.layo\u2026item_status,parent,false)")
                v = StatusViewHolder(itemView)
            }
            319 -> {
                val itemView = CommonUtils.inflateLayoutAttach(activity, R.layout.item_2et, parent, false, "from(aty).inflate(R.layout.item_2et,parent,false)")
                v = TwoEditViewHolder(itemView)
            }
            372 -> {
                val itemView = CommonUtils.inflateLayoutAttach(activity, R.layout.item_staff_content, parent, false, "from(aty).inflate(R.layo\u2026aff_content,parent,false)")
                v = StaffViewHolder(itemView)
            }
            else -> {
                // Fallback for every type not listed above, which includes every fixed edit row.
                val itemView = CommonUtils.inflateLayoutAttach(activity, R.layout.item_tv_et, parent, false, "from(aty).inflate(R.layo\u2026.item_tv_et,parent,false)")
                v = EditViewHolder(itemView)
            }
        }
        return v
    }

    @SuppressLint("InflateParams")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The fixed rows are chosen by literal position 0–6. Each branch casts the holder to
        // EditViewHolder, which holds because getItemViewType routes those positions to the else
        // branch of onCreateViewHolder.
        if (position == 0) {
            val eH = holder as EditViewHolder
            eH.titleView.text = activity.getString(R.string.account)
            eH.inputView.setText(account)
            eH.inputView.hint = activity.getString(R.string.inputAccount)
            eH.importantMark.visibility = View.VISIBLE //必填 星号
            eH.inputView.inputType = InputType.TYPE_CLASS_TEXT
            // A non-null tag marks an EditText that already has a watcher, so rebinding the same
            // view does not stack a second one. On later binds the watcher is already attached
            // before setText runs, so setText itself fires it: it writes account back unchanged
            // and calls onDataChanged.
            if (eH.inputView.tag == null) eH.inputView.addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    account = s.toString()
                    listener.onDataChanged()
                }
            })
            // The tag is set only after the watcher check above, so the first bind of this view
            // attaches exactly one watcher.
            eH.inputView.tag = position
            eH.inputView.inputType = InputType.TYPE_CLASS_TEXT
        } else if (position == 1) {
            val eH = holder as EditViewHolder
            eH.titleView.text = activity.getString(R.string.contactAt)
            eH.inputView.setText(contactAt)
            eH.inputView.hint = activity.getString(R.string.hint_InputContactAt)
            // This row has no tag check, so a watcher is added on every bind of the view.
            eH.inputView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                @SuppressLint("SetTextI18n")
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    // Input is capped at 11 characters by rewriting the box. For example, typing a
                    // 12th digit into "12345678901" gives "123456789012". setText then replaces it
                    // with "12345678901", which re-enters this watcher with 11 characters and
                    // takes the else branch.
                    if (s != null && s.toString().length > 11) {
                        val et = (holder as EditViewHolder).inputView
                        val s1 = s.toString().substring(0, 11)
                        et.setText(s1)
                        // After setText the cursor would otherwise jump to the start, so it is
                        // moved back to the end of the truncated text.
                        et.setSelection(et.text.toString().length)
                        contactAt = et.text.toString()
                    } else {
                        contactAt = s.toString()
                    }

                }

            })
            // The input type is set after setText and after the watcher is attached, so it applies
            // to the view as bound for this row.
            eH.importantMark.visibility = View.INVISIBLE
            eH.inputView.inputType = InputType.TYPE_CLASS_NUMBER
        } else if (position == 2) {
            val eH = holder as EditViewHolder
            eH.titleView.text = activity.getString(R.string.vipNickName)
            eH.importantMark.visibility = View.INVISIBLE
            eH.inputView.setText(nickname)
            eH.inputView.hint = activity.getString(R.string.hint_vip_nickName)
            eH.inputView.inputType = InputType.TYPE_CLASS_TEXT
            eH.inputView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    nickname = s.toString()
                }
            })
        } else if (position == 3) {
            val eH = holder as EditViewHolder
            eH.titleView.text = activity.getString(R.string.pwd)
            // The box is restored from password on every bind, so empty
            // input leaves the hint showing.
            eH.inputView.setText(password)
            eH.importantMark.visibility = View.INVISIBLE
            eH.inputView.inputType = InputType.TYPE_CLASS_TEXT
            eH.inputView.hint="未填写默认123456"
            // Guarded by the tag the same way as the account row. The tag is set after the
            // watcher, so the password box gets a single watcher per view.
            if (eH.inputView.tag == null) eH.inputView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                @SuppressLint("ResourceType", "SetTextI18n")
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    // A red stroke background marks a password of 1–5 characters. Empty input and
                    // input of 6 or more characters restore the white background. For example,
                    // "abc" turns red, while "" and "abcdef" stay white.
                    if (s!!.isNotEmpty()&&s.toString().length<6){
                        (holder as EditViewHolder).inputView.setBackgroundResource(R.drawable.shape_stoken_red)
                    }else{
                        (holder as EditViewHolder).inputView.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite,activity))
                    }
                    password = s.toString()
                    listener.onDataChanged()
                }
            })
            // Marks the view as watched for later binds, mirroring the account row.
            eH.inputView.tag = position
        } else if (position == 4) {
            val eH = holder as EditViewHolder
            eH.titleView.text = activity.getString(R.string.identityId)
            eH.inputView.setText(identityId)
            eH.inputView.hint = activity.getString(R.string.hint_identityId)
            eH.importantMark.visibility = View.INVISIBLE
            eH.inputView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    identityId = s.toString()
                    // The value is stored before validation, so identityId always holds the raw
                    // text. A red background appears only when the text is non-empty and
                    // IdCardValidator.isValid returns false; clearing the box restores white.
                    if (s!!.isNotEmpty()){
                        if (IdCardValidator.isValid(s.toString())){
                            (holder as EditViewHolder).inputView.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite,activity))
                        }else{
                            (holder as EditViewHolder).inputView.setBackgroundResource(R.drawable.shape_stoken_red)
                        }
                    }else{
                        (holder as EditViewHolder).inputView.setBackgroundColor(ColorUtil.getColor(R.color.colorWhite,activity))
                    }
                }
            })
            eH.inputView.inputType = InputType.TYPE_CLASS_TEXT
        }

        else if (position == 5) {
            val eH = holder as EditViewHolder
            eH.titleView.text = activity.getString(R.string.detailsAddress)
            eH.inputView.setText(detailsAddress)
            eH.inputView.hint = activity.getString(R.string.detailsAddressN)
            eH.importantMark.visibility = View.INVISIBLE
            eH.inputView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    detailsAddress = s.toString()
                }
            })
            eH.inputView.inputType = InputType.TYPE_CLASS_TEXT
        }
        else if (position == 6) {
            val eH = holder as EditViewHolder
            eH.titleView.text = activity.getString(R.string.emergentPerson)
            eH.inputView.setText(emergentPerson)
            eH.inputView.hint =activity.getString(R.string.inPutEmergent)
            eH.importantMark.visibility = View.INVISIBLE
            eH.inputView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    emergentPerson = s.toString()
                }
            })
            eH.inputView.inputType = InputType.TYPE_CLASS_TEXT
        }
        else if ((7 until (7 + extraNames.size)).contains(position)) {
            if (getItemViewType(position) == 319) {
                val vhExtra = holder as TwoEditViewHolder
                // Only the first pair row shows the shared heading view; the rest hide it with
                // GONE so they take no space.
                vhExtra.rowHead.visibility = if (position == 7) View.VISIBLE else View.GONE

                val tmpValue = vhExtra.secondEdit
                // The tag holds the position this EditText was last bound to. A watcher is added
                // only when the tag is missing or differs, so rebinding at the same position adds
                // nothing.
                if (tmpValue.tag == null || tmpValue.tag as Int != position) {
                    tmpValue.tag = position
                    tmpValue.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            // The index is read from the tag when the text changes, not captured
                            // at bind time, so it follows whatever position the view was most
                            // recently tagged with. For example, tag 9 writes extraValues[2].
                            val tag = (holder as TwoEditViewHolder).secondEdit.tag as Int
                            extraValues[tag - 7] = s.toString()
                            listener.onDataChanged()
                        }

                    })
                }

                val tmpKey = vhExtra.firstEdit
                if (tmpKey.tag == null || tmpKey.tag as Int != position) {
                    tmpKey.tag = position
                    tmpKey.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            val tag = (holder as TwoEditViewHolder).firstEdit.tag as Int
                            extraNames[tag - 7] = s.toString()
                            listener.onDataChanged()
                        }

                    })
                }

                // Both watchers are attached before these setText calls, so the calls fire them.
                // Each writes the current list value back into its own slot and calls
                // onDataChanged.
                tmpKey.setText(extraNames[position - 7])
                tmpValue.setText(extraValues[position - 7])

                // The delete icon gets a TreeItemClickListener carrying this adapter, the position
                // and code 0. Its action is defined by that class.
                val listenerRemove = TreeItemClickListener(this, position, 0)
                vhExtra.deleteIcon.setOnClickListener(listenerRemove)
            } else {
                val vhAdd = holder as AddTwoViewHolder
                val listener = TreeItemClickListener(this, position, 1)
                vhAdd.addButtonView.setOnClickListener(listener)
            }
        }
        else if (position == 7 + extraNames.size) {
            // The add row after the pairs sits at 7 + extraNames.size. Its type 7 maps to
            // AddTwoViewHolder, which makes this cast valid.
            val vhAdd = holder as AddTwoViewHolder
            val listener = TreeItemSimpleListener(this, position, 0)
            vhAdd.addButtonView.setOnClickListener(listener)
        }
        else if (position == itemCount - 1) {
            // The last position always holds the item_add row, type 33. It is checked before the
            // role branch so the final item is never treated as a role.
            val vhAdd = holder as AddViewHolder
            val listener = TreeItemClickListener(this, position, 2)
            vhAdd.addView.setOnClickListener(listener)
        }    else {
            val sH = holder as StaffViewHolder
            // The role index removes the 7 fixed rows, the pair rows and the pair add row. For
            // example, with 2 pairs, position 10 reads roles[0].
            val entity = roles[position - 8 - extraNames.size]

            // Only the first role row shows its heading view.
            sH.headView.visibility = if ((position - 8 - extraNames.size) == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The displayed sequence number is one-based. The index plus 1 is formatted with "%d",
            // so roles[0] shows as 1.
            sH.sortView.text = CommonUtils.formatArgs(arrayOf(position - 8 - extraNames.size + 1), 1, "%d", "format(format, *args)")

            sH.roleView.hint = "请选择角色"
            sH.roleView.setHintTextColor(ColorUtil.getColor(R.color.colorDiver, activity))
            sH.storeView.hint = "请选择店铺"
            sH.storeView.text = entity.st?.stname ?: ""
            sH.storeView.setHintTextColor(ColorUtil.getColor(R.color.selector_blue_light, activity))
            sH.storeView.setOnClickListener(TreeItemSimpleListener(this, position, 1))
            sH.roleView.setOnClickListener(TreeItemClickListener(this, position, 3))
            // roleView's hint and hint color are set twice. This second pair is the one that takes
            // effect.
            sH.roleView.hint = "请选择角色"
            sH.roleView.setHintTextColor(ColorUtil.getColor(R.color.selector_blue_light, activity))
            sH.roleView.text = entity.stRole?.name ?: ""

            // The change control is enabled only once the entry has an stRole.
            sH.changeView.isEnabled = entity.stRole != null
            sH.changeView.setOnClickListener(TreeItemSimpleListener(this, position, 2))
            sH.deleteView.setOnClickListener(TreeItemClickListener(this, position, 4))
            // The holder may be recycled from another role row, so any previously added role
            // summary is cleared before a new one is possibly added.
            sH.newRolesLayout.removeAllViews()
            if (entity.addRole?.isNotEmpty() == true || entity.subRole?.isNotEmpty() == true) {
                // A new summary view is inflated on each bind that has added or removed roles,
                // with no parent. It is attached to newRolesLayout at the end of this block.
                val v = LayoutInflater.from(activity).inflate(R.layout.item_role_add, null)
                val itemAddView = v.findViewById<View>(R.id.item_role_add_addView)

                val itemAddAddForwardLayout = v.findViewById<View>(R.id.item_role_add_addView_forward)
                val itemAddAddForwardTv = v.findViewById<TextView>(R.id.item_role_add_addView_forwardTv)

                val itemAddAddBackgroundLayout = v.findViewById<View>(R.id.item_role_add_addView_background)
                val itemAddAddBackgroundTv = v.findViewById<TextView>(R.id.item_role_add_addView_backgroundTv)

                val itemAddAddAppLayout = v.findViewById<View>(R.id.item_role_add_addView_app)
                val itemAddAddAppTv = v.findViewById<TextView>(R.id.item_role_add_addView_appTv)

                val itemSubView = v.findViewById<View>(R.id.item_role_add_subView)

                val itemSubAddForwardLayout = v.findViewById<View>(R.id.item_role_add_subView_forward)
                val itemSubAddForwardTv = v.findViewById<TextView>(R.id.item_role_add_subView_forwardTv)

                val itemSubAddBackgroundLayout = v.findViewById<View>(R.id.item_role_add_subView_background)
                val itemSubAddBackgroundTv = v.findViewById<TextView>(R.id.item_role_add_subView_backgroundTv)

                val itemSubAddAppLayout = v.findViewById<View>(R.id.item_role_add_subView_app)
                val itemSubAddAppTv = v.findViewById<TextView>(R.id.item_role_add_subView_appTv)
                if (entity.addRole?.isNotEmpty() == true) {
                    itemAddView.visibility = View.VISIBLE
                    val StringBuilderForward = StringBuilder()
                    val StringBuilderBackground = StringBuilder()
                    val StringBuilderApp = StringBuilder()
                    // Names are grouped into three builders by their platform value. Entries with
                    // any other platform value are skipped, and an entry can land in at most one
                    // builder.
                    entity.addRole!!.forEach {
                        if (it.platform == "PC") {
                            StringBuilderForward.append(it.displayname + "、")
                        }
                        if (it.platform == "Web") {
                            StringBuilderBackground.append(it.displayname + "、")
                        }
                        if (it.platform == "APPN") {
                            StringBuilderApp.append(it.displayname + "、")
                        }
                    }
                    // An empty builder hides its whole line. Otherwise the trailing "、" separator
                    // is cut off. For example, names A and B on one platform build "A、B、", which
                    // is shown as "A、B".
                    if (StringBuilderForward.isEmpty()) {
                        itemAddAddForwardLayout.visibility = View.GONE
                    } else {
                        itemAddAddForwardLayout.visibility = View.VISIBLE
                        val tvString = StringBuilderForward.toString().substring(0, StringBuilderForward.toString().length - 1)
                        itemAddAddForwardTv.text = tvString
                    }
                    if (StringBuilderBackground.isEmpty()) {
                        itemAddAddBackgroundLayout.visibility = View.GONE
                    } else {
                        itemAddAddBackgroundLayout.visibility = View.VISIBLE
                        val tvString = StringBuilderBackground.toString().substring(0, StringBuilderBackground.toString().length - 1)
                        itemAddAddBackgroundTv.text = tvString
                    }
                    if (StringBuilderApp.isEmpty()) {
                        itemAddAddAppLayout.visibility = View.GONE
                    } else {
                        itemAddAddAppLayout.visibility = View.VISIBLE
                        val tvString = StringBuilderApp.toString().substring(0, StringBuilderApp.toString().length - 1)
                        itemAddAddAppTv.text = tvString
                    }
                } else {
                    itemAddView.visibility = View.GONE
                }
                // The subRole section is built the same way as the addRole section above, using
                // the sub-view widgets.
                if (entity.subRole?.isNotEmpty() == true) {
                    itemSubView.visibility = View.VISIBLE
                    val StringBuilderForward = StringBuilder()
                    val StringBuilderBackground = StringBuilder()
                    val StringBuilderApp = StringBuilder()
                    entity.subRole!!.forEach {
                        if (it.platform == "PC") {
                            StringBuilderForward.append(it.displayname + "、")
                        }
                        if (it.platform == "Web") {
                            StringBuilderBackground.append(it.displayname + "、")
                        }
                        if (it.platform == "APPN") {
                            StringBuilderApp.append(it.displayname + "、")
                        }
                    }
                    if (StringBuilderForward.isEmpty()) {
                        itemSubAddForwardLayout.visibility = View.GONE
                    } else {
                        itemSubAddForwardTv.visibility = View.VISIBLE
                        val tvString = StringBuilderForward.toString().substring(0, StringBuilderForward.toString().length - 1)
                        itemSubAddForwardTv.text = tvString
                    }
                    if (StringBuilderBackground.isEmpty()) {
                        itemSubAddBackgroundLayout.visibility = View.GONE
                    } else {
                        itemSubAddBackgroundLayout.visibility = View.VISIBLE
                        val tvString = StringBuilderBackground.toString().substring(0, StringBuilderBackground.toString().length - 1)
                        itemSubAddBackgroundTv.text = tvString
                    }
                    if (StringBuilderApp.isEmpty()) {
                        itemSubAddAppLayout.visibility = View.GONE
                    } else {
                        itemSubAddAppTv.visibility = View.VISIBLE
                        val tvString = StringBuilderApp.toString().substring(0, StringBuilderApp.toString().length - 1)
                        itemSubAddAppTv.text = tvString
                    }
                } else {
                    itemSubView.visibility = View.GONE
                }
                // The summary view is added through holder, the same object as sH, after
                // newRolesLayout was emptied earlier in this bind.
                holder.newRolesLayout.addView(v)
            }
            // Each status view gets a listener built from the entity, the holder and an integer
            // code; the actions live in those listener classes.
            sH.statusView1.setOnClickListener(StatusSelectListener(entity, holder, 3))
            sH.statusView2.setOnClickListener(StatusSecondListener(entity, holder, 1))
            sH.statusView3.setOnClickListener(StatusSelectListener(entity, holder, 2))
            // Selection is derived from entity.sts on every bind. Values 1, 2 and 3 select exactly
            // one view, and any other value selects none.
            sH.statusView1.isSelected = entity.sts == 1
            sH.statusView2.isSelected = entity.sts == 2
            sH.statusView3.isSelected = entity.sts == 3
        }
    }

    /**
     * Callbacks for the host screen. In this adapter only onDataChanged is called directly, from
     * the account, password and pair-row watchers; the other methods are not invoked in this file.
     */
    interface StaffActionListener {
        fun onStoreClick(position: Int)
        fun onSelectRole(position: Int)
        fun onDataChanged()
        fun onRemoveItem(position: Int)
        fun onDeleteRole(position: Int)

        fun onStatusChanged(position: Int)
        fun onAddRoleClick(position: Int)
        fun onSubRoleClick(position: Int)
    }

    /**
     * The constant 9 counts the seven fixed rows, the pair add row and the final add row.
     */
    override fun getItemCount(): Int = roles.size + 9 + extraNames.size
    override fun getItemViewType(position: Int): Int {
        // Each fixed row gets its own type, but onCreateViewHolder maps all of these to the same
        // edit layout. The values returned here must stay in step with the position branches in
        // onBindViewHolder.
        return if (position == 0)
            34
        else if (position == 1)
            35
        else if (position == 2)
            36
        else if (position == 3)
            37
        else if (position == 4)
            39
        else if (position == 5)
            40
        else if (position == 6)
            41
        else if (position in 7 until (7 + extraNames.size)) {
            if (extraNames.size == 0) 7 else 319
        } else if (position == 7 + extraNames.size) {
            7
        } else if (position == itemCount - 1) {
            33
        } else
            372
    }


    /**
     * 编辑框holder
     */
    class EditViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * title, input and required-marker views looked up once per inflated item_tv_et layout and
         * reused across every bind.
         */
        val titleView: TextView = view.findViewById(R.id.item_tv_et_title)
        val inputView: EditText = view.findViewById(R.id.item_tv_et_et)
        val importantMark: View = view.findViewById(R.id.item_tv_et_important)
    }

    class StatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val statusView1: View = view.findViewById(R.id.item_sts_v1)
        private val statusView2: View = view.findViewById(R.id.item_sts_v2)
        private val statusView3: View = view.findViewById(R.id.item_sts_v3)
    }

    /**
     * 尾部图标holder
     */
    class AddViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addView: View = view.findViewById(R.id.item_add_add)
    }

    /**
     * Holds the views of one role row. The statusText views are looked up here but not written by
     * onBindViewHolder.
     */
    class StaffViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sortView: TextView = view.findViewById(R.id.item_Staff_content_sort)
        val roleView: TextView = view.findViewById(R.id.item_Staff_content_role)
        val storeView: TextView = view.findViewById(R.id.item_Staff_content_store)
        val changeView: TextView = view.findViewById(R.id.item_Staff_content_change)
        val deleteView: View = view.findViewById(R.id.item_Staff_content_delete)
        val newRolesLayout: LinearLayout = view.findViewById(R.id.item_Staff_content_new)
        val headView: View = view.findViewById(R.id.item_Staff_content_head)
        val statusView1: View = view.findViewById(R.id.item_Staff_content_sts_v1)
        val statusView2: View = view.findViewById(R.id.item_Staff_content_sts_v2)
        val statusView3: View = view.findViewById(R.id.item_Staff_content_sts_v3)
        val statusText1: TextView = view.findViewById(R.id.item_Staff_content_sts_t1)
        val statusText2: TextView = view.findViewById(R.id.item_Staff_content_sts_t2)
        val statusText3: TextView = view.findViewById(R.id.item_Staff_content_sts_t3)
    }

    class AddTwoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addButtonView: View = view.findViewById(R.id.item_add2_add)
    }

    /**
     * The two EditTexts hold the name and the value of one pair row. Their tags store the position
     * they were last bound to, which the watchers use to index extraNames and extraValues.
     */
    class TwoEditViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val firstEdit: EditText = view.findViewById(R.id.item_2et_et1)
        val secondEdit: EditText = view.findViewById(R.id.item_2et_et2)
        val deleteIcon: AppCompatImageView = view.findViewById(R.id.item_2et_delete)
        val rowHead: View = view.findViewById(R.id.item_2et_head)
    }

}
