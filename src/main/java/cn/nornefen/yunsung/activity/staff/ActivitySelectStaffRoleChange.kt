/*
 * Lets the user pick permission changes for a staff role group by showing two expandable role
 * trees: the group's roles (type 34) and the current user's own roles (type 35). loadRoles fetches
 * the group tree and flattens it into allRoles, and only on success calls loadMyRoles, which fills
 * allMyRoles, prunes the deepest roles shared with the group and marks the roles in
 * lastRole.addRole as checked. Each adapter shows only level-0 roles at first. expandEntity and
 * collapseEntity insert or remove descendants in that visible list, while the flag methods change
 * the child field across the full flat lists. Both full lists and both visible lists are saved and
 * restored when the activity is recreated.
 */
package cn.nornefen.yunsung.activity.staff

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R as ResR
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.RoleEntity

import app.clickhandler.MyRoleItemListener
import app.clickhandler.RoleChangeConfirmClickListener
import app.clickhandler.RoleChangeNavClickListener
import app.clickhandler.RoleChildItemListener
import app.clickhandler.RoleLevelComparator
import app.request.GoodsUtils
import app.staff.RoleCheckAdapter

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.AppState

import unnamed.CommonUtils

class ActivitySelectStaffRoleChange : ActivityBase3() {

    /**
     * Taken from the stRole field of the intent's entity; its id is the role sent when fetching
     * the group tree, and its name fills the header.
     */
    var staffRole: RoleEntity? = null
    /**
     * The RoleEntity passed in the intent; its subRole list presets unchecked group roles, and its
     * addRole list presets checked roles of the user.
     */
    var lastRole: RoleEntity? = null

    /**
     * Every role of the group tree in pre-order, so a parent always comes before its descendants.
     * level and fid (parent id) keep the tree shape; the adapter lists only hold the expanded part
     * of it.
     */
    var allRoles = ArrayList<RoleEntity>()
    var allMyRoles = ArrayList<RoleEntity>()

    var roleAdapter: RoleCheckAdapter? = null
    var myAdapter: RoleCheckAdapter? = null

    /**
     * Walks only the roles currently in the adapter, not the full list, so it finds just the
     * descendants that expansion has made visible. Each child found is marked collapsed before
     * recursion, which means a later expand starts from its direct children again. Any type other
     * than 34 selects myAdapter.
     */
    fun collectChildIds(result: ArrayList<Int>, rootId: Int, type: Int) {
        val tgAdapter = if (type == 34) roleAdapter!! else myAdapter!!
        val roleList = tgAdapter.items
        for (role in roleList) {
            if (role.fid != rootId) continue
            role.isExpand = false // 收起
            val currId = role.id!!
            result.add(currId)
            collectChildIds(result, currId, type)
        }
    }

    /**
     * Sends the staff role's id as both prid and crid. On success it rebuilds allRoles, then
     * chains into loadMyRoles, so the user's tree is never fetched if this request fails.
     */
    fun loadRoles() {
        val params = RequestParams(AppState.menucollectionCurrolemenuUrl).apply {
            GoodsUtils.addCompanyParam(AppState.currentUser, this, "com")
            AdapterUtils.addFormatParam(arrayOf<Any?>(staffRole!!.id), 1, "%d", "format(format, *args)", this, "prid")
            AdapterUtils.addFormatParam(arrayOf<Any?>(staffRole!!.id), 1, "%d", "format(format, *args)", this, "crid")
        }
        // The network-error panel is hidden before every request and shown again only from
        // onError.
        val llNotNet = findViewById<RelativeLayout>(R.id.itemNetWrong_viewRole).apply {
            visibility = View.GONE
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    // Clearing first keeps a retried load from appending a second copy of the
                    // tree.
                    allRoles.clear()
                    val data = result.getJSONObject("data").getJSONArray("child")
                    for (i in 0 until data.length()) {
                        val json = data.getJSONObject(i)
                        // Each top-level entry of data.child becomes a level-0 root.
                        parseRoleTree(json, 0, 34)
                    }
                    refreshRoleList(this@ActivitySelectStaffRoleChange, 34)
                    loadMyRoles()
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                llNotNet.visibility = View.VISIBLE
            }

            override fun onFinished() {}
        })
    }

    /**
     * Same request as loadRoles but keyed by the logged-in user's roleid, with results going to
     * allMyRoles (type 35).
     */
    fun loadMyRoles() {
        val params = RequestParams(AppState.menucollectionCurrolemenuUrl).apply {
            GoodsUtils.addCompanyParam(AppState.currentUser, this, "com")
            AdapterUtils.addFormatParam(arrayOf<Any?>(AppState.currentUser!!.roleid), 1, "%d", "format(format, *args)", this, "prid")
            AdapterUtils.addFormatParam(arrayOf<Any?>(AppState.currentUser!!.roleid), 1, "%d", "format(format, *args)", this, "crid")
        }
        val llNotNet = findViewById<RelativeLayout>(R.id.itemNetWrong_viewMy).apply {
            visibility = View.GONE
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    // 我的全部子角色
                    allMyRoles.clear()
                    val data = result.getJSONObject("data").getJSONArray("child")
                    for (i in 0 until data.length()) {
                        val json = data.getJSONObject(i)
                        parseRoleTree(json, 0, 35)
                    }
                    // refreshRoleList only acts on type 34, so the visible list for this tree is
                    // built further below.
                    refreshRoleList(this@ActivitySelectStaffRoleChange, 35)
                    // 已有角色列表
                    val rlMine = ArrayList<RoleEntity>()
                    // Gathers the user's roles whose id also appears in the group tree. A role is
                    // added once for each matching group entry.
                    for (iRole in allMyRoles) {
                        for (iRoleT in allRoles) {
                            if (iRoleT.id == iRole.id) {
                                rlMine.add(iRole)
                            }
                        }
                    }
                    if (rlMine.size > 0) {
                        if (rlMine.size > 1) { // 排序
                            rlMine.sortWith(RoleLevelComparator())
                        }
                        // Roles parsed at deeper nesting have higher level values, so maxLevel is
                        // the depth of the deepest shared role. For example, shared roles at
                        // levels 0, 1 and 2 leave only the level-2 ones in lastLevelRole.
                        var maxLevel = 0
                        for (role in rlMine) {
                            if (maxLevel < role.level) {
                                maxLevel = role.level
                            }
                        }
                        val lastLevelRole = ArrayList<RoleEntity>()
                        for (r in rlMine) { // 只保留最小角色叶子
                            if (r.level == maxLevel) {
                                lastLevelRole += r
                            }
                        }
                        for (r in lastLevelRole) { // 逐一向上回溯已有角色、直到公共层级
                            // A shared role is removed only if it has no children left in
                            // allMyRoles. Its parent is then tried the same way, so a branch is
                            // cut back until an ancestor still has another child.
                            pruneMyRole(r)
                        }
                    }
                    // 已有角色添加选中标识
                    val rChoose = lastRole!!.addRole
                    if (rChoose != null && rChoose.size > 0) {
                        for (role in rChoose) {
                            allMyRoles.find {
                                it.id == role.id
                            }?.let {
                                // Setting both flags to "1" is what the check rule in
                                // parseRoleTree and the sibling count in updateParentFlag treat as
                                // selected.
                                it.child = "1"
                                it.parent = "1"
                            }
                        }
                    }
                    // 我的角色列表
                    myAdapter!!.items.clear()
                    for (role in allMyRoles) {
                        // Only roots go into the visible list; children appear when expandEntity
                        // runs.
                        if (role.level == 0) { // 根节点
                            myAdapter!!.items.add(role)
                        }
                    }
                    myAdapter!!.notifyDataSetChanged()
                    findViewById<TextView>(R.id.item_emp_tvMy).apply {
                        visibility = if (myAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                    }
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                llNotNet.visibility = View.VISIBLE
            }

            override fun onFinished() {}
        })
    }

    // type: 34 = 角色组全部角色, 35 = 我的角色
    fun parseRoleTree(responseJson: JSONObject, level: Int, type: Int) {
        // Both "child" and "self" must be present, or getJSONArray throws. Only the first element
        // of "self" is read.
        val childJsonArray = responseJson.getJSONArray("child")
        val roleJsonArray = responseJson.getJSONArray("self")
        val role = RoleEntity().apply {
            val roleJson = roleJsonArray.getJSONObject(0)
            id = roleJson.getInt("id")
            fid = roleJson.getInt("uppermenu")
            this.level = level
            isExpand = false
            parent = roleJson.getString("parent")
            // Group roles take the server's child flag, defaulting to "1" when it is absent. The
            // user's roles always start at "0", and only the addRole pass in loadMyRoles turns
            // them on.
            child = if (type == 34) (if (roleJson.has("child")) roleJson.getString("child") else "1") else "0"
            // check is computed once here and is not updated when the flag methods later change
            // child.
            check = parent == "1" && child == "1"
            platform = roleJson.getString("platform")
            displayname = roleJson.getString("displayname")
            menutype = roleJson.getString("menutype")
            icon = ResR.mipmap.arrow_right
        }
        // 添加到所有列表
        when (type) {
            34 -> {
                allRoles.add(role) // 放入总角色列表
            }
            35 -> {
                allMyRoles.add(role) // 放入我的总角色列表
            }
        }
        if (childJsonArray.length() > 0) {
            for (i in 0 until childJsonArray.length()) {
                val childJson = childJsonArray.getJSONObject(i)
                parseRoleTree(childJson, level + 1, type)
            }
        }
    }

    /**
     * Removal is driven by whether any role in allMyRoles still names this one as its parent.
     */
    fun pruneMyRole(role: RoleEntity) {
        val findRole = allMyRoles.find {
            it.fid == role.id
        }
        if (findRole == null) { // 未找到可回溯
            // The parent is looked up before the role is removed. A missing parent (a root) ends
            // the climb.
            val fRole = allMyRoles.find {
                role.fid == it.id
            }
            allMyRoles.remove(role) // 删除当前role
            fRole?.let { pruneMyRole(it) } // 使用父角色进行向上回溯
        }
    }

    /**
     * Sets child to "1" on every descendant, not just direct children, by recursing through fid
     * links in the full list. Each recursive call also notifies the adapter.
     */
    fun setChildFlagOn(role: RoleEntity, type: Int) {
        val roleList = when (type) {
            34 -> {
                allRoles
            }
            else -> {
                allMyRoles
            }
        }
        for (iRole in roleList) {
            if (role.id == iRole.fid) {
                iRole.child = "1"
                setChildFlagOn(iRole, type)
            }
        }
        when (type) {
            34 -> {
                roleAdapter!!.notifyDataSetChanged()
            }
            else -> {
                myAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Mirror of setChildFlagOn that sets all descendants to "0". It does not notify any adapter,
     * so the caller has to refresh the view.
     */
    fun setChildFlagOff(role: RoleEntity, type: Int) {
        val roleList = when (type) {
            34 -> {
                allRoles
            }
            else -> {
                allMyRoles
            }
        }
        for (iRole in roleList) {
            if (role.id == iRole.fid) {
                iRole.child = "0" // 不选中
                setChildFlagOff(iRole, type)
            }
        }
    }

    /**
     * Climbs through each ancestor by matching fid to id and sets its child flag to "1"; it does
     * not notify any adapter.
     */
    fun markParentsChecked(role: RoleEntity, type: Int) {
        val roleList = when (type) {
            34 -> {
                allRoles
            }
            else -> {
                allMyRoles
            }
        }
        for (iRole in roleList) {
            if (role.fid == iRole.id) {
                iRole.child = "1" // 已选中
                markParentsChecked(iRole, type)
            }
        }
    }

    /**
     * Recomputes the parent's flag from its children. The count includes the given role itself,
     * since it also has fid equal to the parent's id.
     */
    fun updateParentFlag(role: RoleEntity, type: Int) {
        val roleList = when (type) {
            34 -> {
                allRoles
            }
            else -> {
                allMyRoles
            }
        }
        val fatherRole = roleList.find {
            it.id == role.fid
        }
        if (fatherRole != null) {
            // 查询是否存在依然已选签的兄弟节点
            var brotherChecked = 0 // 已选中
            val fr = when (type) {
                34 -> {
                    allRoles
                }
                else -> {
                    allMyRoles
                }
            }
            // Example: a parent with children B (child "0") and C (child "1", parent "1") gives a
            // count of 1, so the parent stays "1". If both children are unchecked, the parent gets
            // "0" and its own parent is rechecked.
            for (iRole in fr) {
                if ((iRole.fid == fatherRole.id)
                    && (iRole.child == "1")
                    && (iRole.parent == "1")) {
                    brotherChecked ++
                }
            }
            if (brotherChecked > 0) {
                fatherRole.child = "1"
            } else {
                fatherRole.child = "0"
                updateParentFlag(fatherRole, type) // 向上传递
            }
        }
        when (type) {
            34 -> {
                roleAdapter!!.notifyDataSetChanged()
            }
            else -> {
                myAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResR.layout.activity_select_staffrolechange)
        setStatusBarColor(this, ResR.color.colorWhite)
        setStatusBarLightMode(this, true)

        // The cast fails if the intent carries no RoleEntity under "data", and staffRole must be
        // non-null for the header and for loadRoles.
        val pData = intent.getSerializableExtra("data") as RoleEntity
        lastRole = pData
        staffRole = pData.stRole

        CommonUtils.formatToTextView(arrayOf<Any?>(staffRole!!.name), 1, "  %s  角色组权限", "format(format, *args)", findViewById<TextView>(R.id.ssc_head1))
        findViewById<AppCompatImageView>(R.id.ssc_close).setOnClickListener(RoleChangeNavClickListener(this, 0))
        findViewById<TextView>(R.id.ssc_title).setText("请选择变更权限")
        findViewById<RecyclerView>(R.id.ssc_rvRole).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.ssc_rvMy).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<TextView>(R.id.itemNetWrong_retryRole).setOnClickListener(RoleChangeConfirmClickListener(this, 0))
        findViewById<TextView>(R.id.itemNetWrong_retryMy).setOnClickListener(RoleChangeNavClickListener(this, 1))
        roleAdapter = RoleCheckAdapter(context, RoleChildItemListener(this))
        findViewById<RecyclerView>(R.id.ssc_rvRole).adapter = roleAdapter
        myAdapter = RoleCheckAdapter(context, MyRoleItemListener(this))
        findViewById<RecyclerView>(R.id.ssc_rvMy).adapter = myAdapter
        findViewById<TextView>(R.id.ssc_sure).setOnClickListener(RoleChangeConfirmClickListener(this, 1))

        // A fresh start loads from the network. A recreated activity rebuilds its state from the
        // bundle keys written in onSaveInstanceState, without a new request.
        if (savedInstanceState == null) {
            loadRoles()
        } else {
            // The restore overwrites the values just taken from the intent, so state from before
            // recreation takes precedence.
            lastRole = savedInstanceState.getSerializable("lastRole") as RoleEntity?

            staffRole = savedInstanceState.getSerializable("role") as RoleEntity
            allRoles = ArrayList()
            for (bean in savedInstanceState.getSerializable("allRole") as ArrayList<*>) {
                allRoles.add(bean as RoleEntity)
            }
            allMyRoles = ArrayList()
            for (bean in savedInstanceState.getSerializable("allMy") as ArrayList<*>) {
                allMyRoles.add(bean as RoleEntity)
            }
            // The visible lists are restored as saved, so tree nodes that were expanded stay
            // expanded after recreation.
            roleAdapter!!.items = ArrayList()
            for (bean in savedInstanceState.getSerializable("cRole") as ArrayList<*>) {
                roleAdapter!!.items.add(bean as RoleEntity)
            }
            myAdapter!!.items = ArrayList()
            for (bean in savedInstanceState.getSerializable("mRole") as ArrayList<*>) {
                myAdapter!!.items.add(bean as RoleEntity)
            }

            roleAdapter!!.notifyDataSetChanged()
            myAdapter!!.notifyDataSetChanged()
            findViewById<TextView>(R.id.item_emp_tvRole).apply {
                visibility = if (roleAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }
            findViewById<TextView>(R.id.item_emp_tvMy).apply {
                visibility = if (myAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Keys here must match those read in onCreate; a missing key there would make the non-null
     * casts throw.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 此处只存储关键变量
        with(outState) {
            putSerializable("lastRole", lastRole)

            putSerializable("role", staffRole)
            putSerializable("allRole", allRoles)
            putSerializable("allMy", allMyRoles)
            putSerializable("cRole", roleAdapter!!.items)
            putSerializable("mRole", myAdapter!!.items)
        }
    }

    /**
     * The transition is overridden right after finish so the closing animation replaces the
     * default one.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(ResR.anim.zoomin, ResR.anim.push_bottom_out)
    }

    companion object {
        @JvmStatic
        fun refreshRoleList(activity: ActivitySelectStaffRoleChange, type: Int) {
            if (type == 34) { // 处理全角色列表
                val rvAdapter = activity.roleAdapter!!
                rvAdapter.items.clear()
                // Roles listed in lastRole.subRole get their child flag cleared in the full group
                // list before the roots are shown.
                val rChoose = activity.lastRole!!.subRole
                if (rChoose != null && rChoose.size > 0) {
                    for (role in rChoose) {
                        activity.allRoles.find {
                            it.id == role.id
                        }?.let {
                            it.child = "0"
                        }
                    }
                }
                for (role in activity.allRoles) {
                    if (role.level == 0) { // 根节点
                        rvAdapter.items.add(role)
                    }
                }
                rvAdapter.notifyDataSetChanged()
                activity.findViewById<TextView>(R.id.item_emp_tvRole).apply {
                    visibility = if (rvAdapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            }
        }

        @JvmStatic
        fun expandEntity(activity: ActivitySelectStaffRoleChange, item: RoleEntity, position: Int, type: Int) {
            val rvFhsList = ArrayList<RoleEntity>()
            val roleList = when(type) {
                34 -> {
                    activity.allRoles
                }
                else -> {
                    activity.allMyRoles
                }
            }
            for (r in roleList) {
                if (r.fid == item.id) {
                    rvFhsList += r
                }
            }
            item.isExpand = true // 展开
            val tgAdapter = when (type) {
                34 -> {
                    activity.roleAdapter!!
                }
                else -> {
                    activity.myAdapter!!
                }
            }
            tgAdapter.items.addAll(position + 1, rvFhsList)
            tgAdapter.notifyDataSetChanged()
        }

        @JvmStatic
        fun collapseEntity(activity: ActivitySelectStaffRoleChange, item: RoleEntity, type: Int) {
            val tgAdapter = when (type) {
                34 -> {
                    activity.roleAdapter!!
                }
                else -> {
                    activity.myAdapter!!
                }
            }
            // The iterator is taken before collectChildIds runs. That call only changes isExpand
            // and never adds or removes items, so the iterator stays valid for the removal loop.
            val iterator = tgAdapter.items.iterator()
            val roleIds = ArrayList<Int>()
            activity.collectChildIds(roleIds, item.id!!, type)
            item.isExpand = false // 收起
            while (iterator.hasNext()) {
                if (roleIds.contains(iterator.next().id)) iterator.remove() // 移除项目列表
            }
            when (type) {
                34 -> {
                    activity.roleAdapter!!.notifyDataSetChanged()
                }
                else -> {
                    activity.myAdapter!!.notifyDataSetChanged()
                }
            }
        }

        const val DEFAULT_FLAG = 0

    }

}
