/*
 * Shows the roles that sit directly under the signed-in user's role and lets one be picked.
 * onCreate reads any previously selected role from the intent, attaches a SingleSelectAdapter to
 * the list and calls loadRoleTree, which posts the user's role id to the role-cascade endpoint.
 * parseRoleTree flattens the nested response depth-first into roleList. Only the entries whose fid
 * equals the id in data.self[0] are then copied into filteredRoles and handed to the adapter.
 * collectChildIds walks the adapter's current items to gather and collapse a role's descendants.
 */
package cn.nornefen.yunsung.activity.staff

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.clickhandler.RoleListClickListener
import app.clickhandler.SwitchClickListener
import app.request.GoodsUtils
import app.sale.listeners.DispatchClickListener
import app.staff.SingleSelectAdapter
import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.RoleEntity

import java.util.LinkedList

import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivitySelectRole : ActivityBase3() {
	var adapter : SingleSelectAdapter? = null
	var selectedRole: RoleEntity? = null
	/**
	 * Holds every role in the response tree in pre-order, so a parent comes before its
	 * descendants. It is cleared at the start of each successful parse so that repeated loads
	 * don't duplicate entries.
	 */
	val roleList    = LinkedList<RoleEntity>()
	/**
	 * Holds the rows actually shown. The same list object is assigned to adapter.items on every
	 * load, so it is cleared and refilled in place.
	 */
	val filteredRoles        = ArrayList<RoleEntity>()

	// Collapses every descendant of the role with the given id and collects their ids
	fun collectChildIds(id: Int, ids: ArrayList<Int>) {
		// Only roles already in adapter.items are searched, so descendants that are not listed are
		// not found. Recursion follows each match's own id, so for a chain A, B, C, calling it for
		// A yields the ids of B and C. The fid links must form a tree, because there is no guard
		// against cycles.
		adapter!!.items.forEach {
			if (it.fid == id) {
				it.isExpand = false
				val nId = it.id!!
				ids.add(nId)
				collectChildIds(nId, ids)
			}
		}
	}

	fun loadRoleTree() {
		// When flagL is set, failures are reported through the full-screen network-error view;
		// otherwise they show a toast. Hiding the view here clears a previous failure before
		// retrying.
		if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
		showLoadingDialog()
		val params = RequestParams(AppState.roleCascadeUrl)
		GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
		params.addBodyParameter("rid", AppState.currentUser!!.roleid.toString())
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(result: JSONObject?) {
				val success = result!!.getBoolean("success")
				if (success) {
					try {
						roleList.clear()
						val nData = result.getJSONObject("data")
						val nChild = nData.getJSONArray("child")
						// Top-level children start at level 0.
						parseRoleTree(nChild, 0)
						val nSelf = nData.getJSONArray("self")
						val nItem = nSelf.getJSONObject(0)
						// The first self entry is the root whose direct children are listed.
						// Deeper roles stay only in roleList.
						val nId = nItem.getInt("id")
						filteredRoles.clear()
						roleList.forEach {
							if (it.fid == nId) {
								filteredRoles.add(it)
							}
						}
						adapter!!.items = filteredRoles
						adapter!!.notifyDataSetChanged()
						// After a successful load, later failures show a toast instead of the
						// error view.
						flagL = false
					} catch (_: Exception) {
						if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
						else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
					}
				} else if (!success) {
					handleLoginError(result.getString("msg"))
				}
			}

			override fun onFinished() { dismissLoadingDialog() }

			override fun onError(e: Throwable, b: Boolean) {
				val gson = AppState.gson
				if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
				else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
			}

			override fun onCancelled(e: Callback.CancelledException) { }
		})
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_select_group)
		setStatusBarColor(this, R.color.colorTrans)
		setStatusBarDarkIcon(this, true)
		findViewById<TextView>(R.id.select_group_title).text = "请选择角色组"
		findViewById<LinearLayout>(R.id.item_search_view).visibility = View.INVISIBLE
		val nRole = intent.getSerializableExtra("data")
		if (nRole != null) { selectedRole = nRole as RoleEntity }
		findViewById<AppCompatImageView>(R.id.sp_close).setOnClickListener(DispatchClickListener(5, this))
		findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(SwitchClickListener(3, this))
		// selectedEntity lets the adapter mark the role passed in by the caller.
		adapter = SingleSelectAdapter(context, RoleListClickListener(this)).apply { selectedEntity = selectedRole }
		findViewById<RecyclerView>(R.id.select_group_rv).apply {
			layoutManager = LinearLayoutManager(this@ActivitySelectRole.context, RecyclerView.VERTICAL, false)
			adapter = this@ActivitySelectRole.adapter
		}
		loadRoleTree()
	}

	fun parseRoleTree(
		roleTree    : JSONArray,
		level       : Int
	) {
		// Each node holds a one-element self array describing the role and a child array of nested
		// nodes with the same shape. An empty child array ends the recursion. For example, A
		// containing B, which contains C, appends A at level 0, B at 1 and C at 2. Every role
		// starts collapsed with the right-arrow icon.
		for (i in 0 until roleTree.length()) {
			val nData = roleTree.getJSONObject(i)
			val nSelf = nData.getJSONArray("self")
			val item = nSelf.getJSONObject(0)
			val nRole = item.run {
				RoleEntity(getInt("id"), getInt("upperauth"), getString("authname")).apply {
					this.level  = level
					this.isExpand = false
					this.icon   = R.mipmap.arrow_right
				}
			}
			roleList.add(nRole)
			val nChild = nData.getJSONArray("child")
			parseRoleTree(nChild, level+1)
		}
	}

	override fun onBackPressed() {
		// finish() is called directly so that the custom closing animation can be applied right
		// after it.
		finish()
		overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
	}

	companion object {
		const val DEFAULT_REQUEST   = 0
	}
}
