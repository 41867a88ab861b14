/*
 * Builds the screen for creating or editing a role group. The parent group and the role under edit
 * come from the intent or the saved state. The name field and the cost and supplier option pairs
 * are wired to listeners. Once a parent is known, a permission tree is fetched from the server.
 * parseRoleNode flattens the nested menu JSON into allRoles, and only level-0 nodes go to
 * roleAdapter at first. The enable, disable and refresh methods walk allRoles by id and fid to
 * keep flags consistent between parents and children. onSaveInstanceState writes the keys that
 * onCreate reads back, so the two must stay in step.
 */
package cn.nornefen.yunsung.activity.staff

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.staff.RoleCheckAdapter
import app.callback.MessageDispatcher
import unnamed.CommonUtils
import app.clickhandler.RoleNewClickListener
import app.clickhandler.RoleNewTreeListener
import app.clickhandler.RoleSaveClickListener
import app.clickhandler.TextChangeWatcher
import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.RoleEntity

import graphics.ColorUtil

import kotlinx.android.synthetic.main.activity_rolenew.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivityRoleNew : ActivityBase3() {

    /**
     * Set through setSupplierOption and saved as "sp". Every path through onCreate calls
     * setSupplierOption, so the initial true is always overwritten.
     */
    var supplierEnabled = true
    var costEnabled = true
    /**
     * Null until a parent is chosen. loadRoleTree dereferences it with !!, so it must be set
     * before that call.
     */
    var parentRole: RoleEntity? = null
    /**
     * Non-null means edit mode. That mode also fixes the parent selector and changes the title.
     */
    var editingRole: RoleEntity? = null
    var roleAdapter: RoleCheckAdapter? = null

    val handler = Handler(MessageDispatcher(this, 14))
    /**
     * Every loaded node as a flat list, linked to its parent by fid == id. A successful load
     * rebuilds it, and a restore refills it from "all".
     */
    val allRoles = arrayListOf<RoleEntity>()

    // Flattens the menu tree into allRoles, depth-first, with the nesting depth as level.
    fun parseRoleNode(
        childJSON: JSONObject, level: Int
    ) {
        // Both arrays are required: getJSONArray throws if "child" or "self" is missing. Only the
        // first "self" object is read.
        val subChildren = childJSON.getJSONArray("child")
        val selfData = childJSON.getJSONArray("self")
        val selfJSON = selfData.getJSONObject(0)
        val roleNode = RoleEntity()
        roleNode.id = selfJSON.getInt("id")
        roleNode.fid = selfJSON.getInt("uppermenu")
        roleNode.level = level
        roleNode.isExpand = false
        roleNode.parent = selfJSON.getString("parent")
        // A missing "child" key counts as "1".
        roleNode.child = if (selfJSON.opt("child") != null) selfJSON.getString("child") else "1"
        // A node starts checked only when both flags are "1". For example, parent "1" and child
        // "0" give false.
        roleNode.check = roleNode.parent == "1" && roleNode.child == "1"
        roleNode.platform = selfJSON.getString("platform")
        roleNode.displayname = selfJSON.getString("displayname")
        roleNode.menutype = selfJSON.getString("menutype")
        roleNode.icon = R.mipmap.arrow_right
        allRoles.add(roleNode)
        // Children are parsed right after their parent, so A with children B (which has D) and C
        // yields A(0), B(1), D(2), C(1).
        if (subChildren.length() > 0) {
            var i = 0
            val childSize = subChildren.length()
            while (i < childSize) {
                val subChild = subChildren.getJSONObject(i)
                parseRoleNode(subChild, level + 1)
                i += 1
            }
        }
    }

    /**
     * A new role needs a parent and a non-empty name. An edited role needs only the name, because
     * its parent is already fixed.
     */
    fun updateSubmitState() {
        if (editingRole == null) {
            rn_sure.isEnabled = !(parentRole == null || CommonUtils.isTextEmpty(rn_name))
        } else {
            rn_sure.isEnabled = !CommonUtils.isTextEmpty(rn_name)
        }
    }

    /**
     * Only 0 and 1 tick a box. Any other value, such as 2, leaves both boxes unchecked and
     * costEnabled false.
     */
    fun setCostOption(costValue: Int) {
        costEnabled = costValue == 1
        rn_cnoCB.isChecked = costValue == 0
        rn_cyesCB.isChecked = costValue == 1
    }

    fun setSupplierOption(supplierValue: Int) {
        supplierEnabled = supplierValue == 1
        rn_snoCB.isChecked = supplierValue == 0
        rn_syesCB.isChecked = supplierValue == 1
    }

    /**
     * Marks the parent (the item whose id equals entity.fid) with child "1", then repeats upwards.
     * Recursion ends when no item's id matches the current fid. The entity itself is left
     * unchanged.
     */
    fun enableAncestors(entity: RoleEntity) {
        for (item in allRoles) {
            if (entity.fid == item.id) {
                item.child = "1"
                enableAncestors(item)
            }
        }
    }

    /**
     * Sets child "0" on every item whose fid is entity.id, recursing through the whole subtree in
     * allRoles. The entity itself is untouched.
     */
    fun disableDescendants(entity: RoleEntity) {
        for (item in allRoles) {
            if (entity.id == item.fid) {
                item.child = "0"
                disableDescendants(item)
            }
        }
    }

    /**
     * The reverse of disableDescendants: it sets child "1" on the whole subtree below entity.
     */
    fun enableDescendants(entity: RoleEntity) {
        for (item in allRoles) {
            if (entity.id == item.fid) {
                item.child = "1"
                enableDescendants(item)
            }
        }
    }

    // Unchecks the parent when none of its children stays checked, then continues upwards.
    fun refreshAncestorState(entity: RoleEntity) {
        // Returns at once when no loaded item is the parent, for example for a level-0 node.
        val parent = allRoles.firstOrNull { it.id == entity.fid } ?: return
        var validChildCount = 0
        for (role in allRoles) {
            // A sibling counts only when both its child and parent flags are "1". Two siblings
            // flagged child "1"/parent "0" and child "0" give a count of 0.
            if (role.fid == parent.id && role.child == "1" && role.parent == "1") {
                validChildCount++
            }
        }
        // Once the parent keeps a counted child, recursion stops, and ancestors higher up are not
        // revisited.
        if (validChildCount > 0) {
            parent.child = "1"
        } else {
            parent.child = "0"
            refreshAncestorState(parent)
        }
    }

    // Collapses all shown descendants of parentId and gathers their ids.
    fun collectDescendantIds(
        parentId: Int, output: ArrayList<Int>
    ) {
        // Searches roleAdapter.items, not allRoles, so only nodes currently in the adapter list
        // are reached. Each id must be non-null.
        for (item in roleAdapter!!.items) {
            if (item.fid == parentId) {
                item.isExpand = false
                output.add(item.id!!)
                collectDescendantIds(item.id!!, output)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rolenew)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        head_back.setOnClickListener(RoleNewClickListener(this, 0))
        // On a fresh start, "data" selects edit mode. "fdata" must then be present too, because
        // the non-null cast throws otherwise.
        if (savedInstanceState == null) {
            val selectedRole = intent.getSerializableExtra("data")
            if (selectedRole != null) {
                editingRole = selectedRole as RoleEntity
                parentRole = intent.getSerializableExtra("fdata") as RoleEntity
            }
        } else {
            // Nullable casts, because either value may have been saved as null.
            editingRole = savedInstanceState.getSerializable("data") as RoleEntity?
            parentRole = savedInstanceState.getSerializable("fdata") as RoleEntity?
            rn_fTv.text = if (parentRole == null) {
                ""
            } else {
                parentRole!!.name
            }
        }
        head_title.text = if (editingRole == null) {
            "新增角色组"
        } else {
            String.format("编辑%s", editingRole!!.name)
        }
        itemNetWrong_retry.setOnClickListener(RoleSaveClickListener(this, 0))
        rn_fTv.setOnClickListener(RoleNewClickListener(this, 1))
        rn_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rn_name.addTextChangedListener(TextChangeWatcher(this))
        rn_cno.setOnClickListener(RoleSaveClickListener(this, 1))
        rn_cyes.setOnClickListener(RoleNewClickListener(this, 2))
        rn_sno.setOnClickListener(RoleSaveClickListener(this, 2))
        rn_syes.setOnClickListener(RoleNewClickListener(this, 3))
        rn_sure.setOnClickListener(RoleSaveClickListener(this, 3))
        roleAdapter = RoleCheckAdapter(context, RoleNewTreeListener(this))
        rn_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rn_rv.adapter = roleAdapter
        setSoftKeyBoardListener(RoleNewTreeListener(this))
        updateSubmitState()
        rn_tip.text = if (parentRole == null) {
            "请先选择上级角色组"
        } else {
            "请选择要赋予该角色组的权限"
        }
        rn_tip.setTextColor(
            ColorUtil.getColor(
                if (parentRole == null) {
                    R.color.colorRed
                } else {
                    R.color.colorLight
                }, context
            )
        )
        // The parent selector is clickable only for a new role.
        rn_fTv.isEnabled = editingRole == null
        // First start in edit mode: fields are filled from editingRole, whose cost and supplier
        // must be non-null.
        if (editingRole != null && savedInstanceState == null) {
            rn_fTv.text = parentRole!!.name
            rn_name.setText(editingRole!!.name)
            rn_name.setSelection(rn_name.text.length)
            setCostOption(editingRole!!.cost!!)
            setSupplierOption(editingRole!!.supplier!!)
        } else {
            // A new role on a fresh start has no parent yet, so both options start at 0 and
            // nothing is loaded.
            if (savedInstanceState == null) {
                setCostOption(0)
                setSupplierOption(0)
                return
            }
            // Restore path, for both new and edited roles: the saved booleans map back to 1 or 0.
            setCostOption(if (savedInstanceState.getBoolean("cost")) 1 else 0)
            setSupplierOption(if (savedInstanceState.getBoolean("sp")) 1 else 0)
            // Enabled in edit mode, or when the parent's cost is anything but 0. A null parentRole
            // makes parentRole?.cost null, which is not 0, so the buttons stay enabled.
            rn_cno.isEnabled = editingRole != null || parentRole?.cost != 0
            rn_cyes.isEnabled = rn_cno.isEnabled
            rn_sno.isEnabled = editingRole != null || parentRole?.supplier != 0
            rn_syes.isEnabled = rn_sno.isEnabled
            rn_name.setText(savedInstanceState.getString("name"))
            // Without a parent there is no tree to restore or load.
            if (parentRole == null) return
            val roleList = savedInstanceState.getSerializable("list")
            // Adapter items are looked up in allRoles by id, so the adapter holds the objects the
            // tree methods change. An id that is not found falls back to the saved object.
            if (roleList != null) {
                (savedInstanceState.getSerializable("all") as? ArrayList<*>)?.forEach { allRoles.add(it as RoleEntity) }
                for (role in roleList as ArrayList<*>) {
                    roleAdapter!!.items.add(allRoles.firstOrNull { it.id == (role as RoleEntity).id } ?: role as RoleEntity)
                }
                roleAdapter!!.notifyDataSetChanged()
                return
            }
        }
        // Reached in edit mode on a fresh start, or on a restore with a parent but no saved list.
        loadRoleTree()
    }


    /**
     * Posts prid as the parent id and crid as the edited role's id, or the parent id for a new
     * role. For example, a new role under 5 sends 5/5, and editing 9 under 5 sends 5/9.
     */
    fun loadRoleTree() {
        showLoadingDialog()
        // While isFirstLoad is true, failures use the full-screen error view. After the first
        // success, onError shows a toast instead.
        if (isFirstLoad) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppState.menucollectionCurrolemenuUrl)
        CommonUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("prid", String.format("%d", parentRole!!.id))
        params.addBodyParameter(
            "crid", String.format("%d", (if (editingRole == null) parentRole else editingRole)!!.id)
        )
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(e: Callback.CancelledException) {
            }

            override fun onError(e: Throwable, isOnCallback: Boolean) {
                logDebug(e.toString())
                if (isFirstLoad) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }

            override fun onSuccess(json: JSONObject) {
                logDebug(json.toString())
                val isSuccess = json.getBoolean("success")
                if (isSuccess) {
                    isFirstLoad = false
                    // Cleared first so that reloading after picking another parent does not
                    // duplicate nodes.
                    allRoles.clear()
                    val children = json.getJSONObject("data").getJSONArray("child")
                    for (index in 0 until children.length()) {
                        val child = children.getJSONObject(index)
                        parseRoleNode(child, 0)
                    }
                    // Only level-0 nodes go into the adapter. Deeper nodes stay in allRoles alone.
                    roleAdapter!!.items.clear()
                    for (item in allRoles) {
                        if (item.level == 0) {
                            roleAdapter!!.items.add(item)
                        }
                    }
                    roleAdapter!!.notifyDataSetChanged()
                } else if (!isSuccess) {
                    // Any response with success false is passed to handleLoginError along with its
                    // msg.
                    handleLoginError(json.getString("msg"))
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 222 carries the chosen parent in "data". A result without it leaves every field
        // unchanged.
        if (requestCode == 222) {
            val selectedRole = data?.getSerializableExtra("data")
            if (selectedRole != null) {
                parentRole = selectedRole as RoleEntity
                rn_fTv.text = parentRole!!.name
                // The tree request runs asynchronously, while the option pairs below are updated
                // at once.
                loadRoleTree()
                rn_tip.text = if (parentRole == null) {
                    "请选择上级角色组"
                } else {
                    "请选择要赋予该角色组的权限"
                }
                rn_tip.setTextColor(
                    ColorUtil.getColor(
                        if (parentRole == null) R.color.colorRed else R.color.colorLight, context
                    )
                )
                // A null or non-zero cost keeps the pair enabled. A null cost skips setCostOption,
                // so the current ticks stay. A cost of 0 locks the pair at 0; a cost of 1 ticks
                // yes.
                if (parentRole!!.cost == null || parentRole!!.cost != 0) {
                    rn_cno.isEnabled = true
                    rn_cyes.isEnabled = true
                    parentRole!!.cost?.let { setCostOption(it) }
                } else {
                    rn_cno.isEnabled = false
                    rn_cyes.isEnabled = false
                    setCostOption(0)
                }
                if (parentRole!!.supplier == null || parentRole!!.supplier != 0) {
                    rn_sno.isEnabled = true
                    rn_syes.isEnabled = true
                    (parentRole!!.supplier ?: parentRole!!.cost)?.let { setSupplierOption(it) }
                } else {
                    rn_sno.isEnabled = false
                    rn_syes.isEnabled = false
                    setSupplierOption(0)
                }
                updateSubmitState()
            }
        }
    }

    /**
     * "list" holds the adapter's visible items and "all" the flat tree. onCreate re-links the two
     * by id on restore, and roleAdapter must already exist here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("fdata", parentRole)
        outState.putSerializable("data", editingRole)
        outState.putBoolean("cost", costEnabled)
        outState.putBoolean("sp", supplierEnabled)
        outState.putString("name", rn_name.text.toString())
        outState.putSerializable("list", roleAdapter!!.items)
        outState.putSerializable("all", allRoles)
    }

    companion object

}
