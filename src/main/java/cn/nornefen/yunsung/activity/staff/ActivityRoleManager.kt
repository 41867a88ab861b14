/*
 * Shows the roles below the current user's role as an expandable tree, either for managing them
 * (mode 34) or for picking one. onCreate wires the header, the retry view, swipe refresh and the
 * list, then calls loadRoles. loadRoles posts the company and role id and passes the response to
 * parseRoles, which flattens the nested child arrays into allRoles depth-first with a level on
 * each node. Only roles whose fid equals the user's own role id go into the adapter at first.
 * Coming back from the add or edit screens with result 1 reloads the whole tree.
 */
package cn.nornefen.yunsung.activity.staff

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.clickhandler.RoleListItemListener
import app.clickhandler.RoleManagerClickListener
import app.clickhandler.RoleManagerRefreshListener
import app.clickhandler.SwitchClickListener
import app.staff.RoleTreeAdapter
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.entity.RoleEntity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 *  主要 功能： 角色组（树形列表；"type" 34 管理/编辑，36、37 选择一个角色组返回）
 */
class ActivityRoleManager : ActivityBase3() {

    var adapter: RoleTreeAdapter? = null
    /** Every role below the user's own, flattened parent-first. */
    val allRoles = ArrayList<RoleEntity>()
    /**
     * The user's own role, built from data.self; its id decides which rows the adapter shows at
     * the top level.
     */
    var selfRole: RoleEntity? = null
    /**
     * Stays 34 until onCreate reads the "type" extra; 34 shows the header action and the swipe
     * menu, and any other value hides both and changes the title to a selection prompt.
     */
    var mode = 34

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_manager)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        mode = intent.getIntExtra("type", 34)
        findViewById<TextView>(R.id.head_title).text = if (mode == 34) "角色组" else "请选择角色组"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(RoleManagerClickListener(this, 0))
        findViewById<TextView>(R.id.head_more).apply {
            visibility = if (mode == 34) View.VISIBLE else View.GONE
            setOnClickListener(SwitchClickListener(1, this@ActivityRoleManager))
        }
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(RoleManagerClickListener(this, 1))
        val refreshListener = RoleManagerRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.rm_sl).setOnRefreshListener(refreshListener)
        adapter = RoleTreeAdapter(context, RoleListItemListener(this)).apply {
            viewMode = mode
            // The role passed in as "data" becomes the adapter's selected entity; it is null when
            // the caller sent none.
            selectedEntity = intent.getSerializableExtra("data") as RoleEntity?
        }
        findViewById<SwipeRecyclerView>(R.id.rm_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            if (mode == 34) {
                // Swipe menus and their click handling are attached only in management mode, so in
                // selection mode rows have no swipe actions.
                setSwipeMenuCreator(ActivityCallbackRouter(this@ActivityRoleManager, 15))
                setOnItemMenuClickListener(refreshListener)
            }
            adapter = this@ActivityRoleManager.adapter
        }
        loadRoles(false)
    }

    /** Collapses every shown descendant of the role id and collects their ids. */
    fun collectChildIds(id: Int, ids: ArrayList<Int>) {
        // Searches only the adapter's current items, depth-first: with rows 2 (fid 1) and 3 (fid
        // 2), collectChildIds(1, ids) adds 2, recurses into 2 and adds 3, giving [2, 3].
        adapter!!.items.forEach {
            if (it.fid == id) {
                it.isExpand = false
                ids.add(it.id!!)
                collectChildIds(it.id!!, ids)
            }
        }
    }

    /** isRefresh: a pull-down refresh (no loading dialog). */
    fun loadRoles(isRefresh: Boolean) {
        if (!isRefresh) showLoadingDialog()
        // While flagL is set, the network-error view is hidden before each try; a success clears
        // flagL, and after that failures show a toast instead of the error view.
        if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.roleCascadeUrl)
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        params.addBodyParameter("rid", AppState.currentUser!!.roleid.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    flagL = false
                    val data = result.getJSONObject("data")
                    val self = data.getJSONArray("self").getJSONObject(0)
                    selfRole = RoleEntity(self.getInt("id"), self.optInt("upperauth"), self.optString("authname"))
                    // Cleared first so that a reload rebuilds the list instead of appending
                    // duplicates.
                    allRoles.clear()
                    parseRoles(data.getJSONArray("child"), 0)
                    // Only direct children of the user's role start visible; deeper roles are kept
                    // only in allRoles.
                    adapter!!.items = ArrayList(allRoles.filter { it.fid == selfRole!!.id })
                    adapter!!.notifyDataSetChanged()
                    findViewById<View>(R.id.item_emp_view).visibility = if (adapter!!.items.isEmpty()) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            // Runs after both success and error, so the refresh spinner stops and the dialog is
            // dismissed either way, even for a pull-down refresh that never showed the dialog.
            override fun onFinished() {
                findViewById<SwipeRefreshLayout>(R.id.rm_sl).isRefreshing = false
                dismissLoadingDialog()
            }
        })
    }

    /** Each node is {self:[role], child:[...]}; a parent comes before its children. */
    private fun parseRoles(tree: JSONArray, level: Int) {
        // Pre-order walk: each node is added before its child array is parsed at level + 1, so a
        // role's level equals its depth, starting at 0 for the top array. Unlike self in
        // loadRoles, these nodes must have id, upperauth and authname, while cost and supplier
        // default to 0 when absent.
        for (i in 0 until tree.length()) {
            val node = tree.getJSONObject(i)
            val item = node.getJSONArray("self").getJSONObject(0)
            allRoles.add(RoleEntity(item.getInt("id"), item.getInt("upperauth"), item.getString("authname")).apply {
                this.level = level
                this.isExpand = false
                this.cost = item.optInt("cost")
                this.supplier = item.optInt("supplier")
            })
            parseRoles(node.getJSONArray("child"), level + 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A role added (111) or edited (112) reloads the tree.
        if ((requestCode == 111 || requestCode == 112) && resultCode == 1) loadRoles(false)
    }

    override fun onBackPressed() {
        // Closes the screen with the zoom transition instead of the default back animation.
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
