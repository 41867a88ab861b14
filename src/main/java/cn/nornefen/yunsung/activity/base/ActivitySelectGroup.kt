/*
 * Lists GoodsGroup records from the server and lets the user pick one or, when "selectMore" is
 * set, several. The "type" extra chooses between two kinds: 0 uses the comgroup URL and id, and
 * any other value uses the member ones. loadGroups stores the reply in groupList. On each search,
 * filterGroups either hands groupList back to the adapter or refills filteredList from it. The
 * "data" extra is read as one group or as a list depending on selectMore, and selectedGroup is
 * given back to the adapter after every load and filter.
 */
package cn.nornefen.yunsung.activity.base

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsGroupSelectAdapter
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.TempGroup
import app.util.AppState
import app.request.GoodsUtils
import unnamed.CommonUtils
import unnamed.OnClickDispatcher
import org.xutils.x

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

class ActivitySelectGroup : ActivityBase3() {

	var groupList: ArrayList<GoodsGroup>? = null
	/**
	 * The same instance is cleared and refilled on each non-empty search, and the adapter holds
	 * this object while a search is active.
	 */
	val filteredList = ArrayList<GoodsGroup>()
	var selectedGroup: GoodsGroup? = null
	var adapter: GoodsGroupSelectAdapter? = null

	var addAll = false
	/**
	 * This flag turns on the adapter's multiSelect and the confirm button, and it decides how the
	 * "data" extra is cast.
	 */
	var selectMore = false
	var groupType = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_select_group)
		setStatusBarDarkIcon(this, true)
		setStatusBarColor(this, R.color.colorWhite)
		addAll = intent.getBooleanExtra("addAll", false)
		selectMore = intent.getBooleanExtra("selectMore", false)
		groupType = intent.getIntExtra("type", 0)

		// 初始化数据
		val serializable = intent.getSerializableExtra("data")

		// 初始化"加载失败"控件
		findViewById<TextView>(id.itemNetWrong_retry).setOnClickListener(SelectGroupClickListener(this, DEFAULT_FLAG))
		// 关闭按钮
		findViewById<AppCompatImageView>(id.sp_close).setOnClickListener(OnClickDispatcher(11, this))
		// 添加按钮
		findViewById<TextView>(id.select_group_add).setOnClickListener(SelectGroupClickListener(this, DEFAULT_FLAG + 1))
		// 设置Adapter
		findViewById<RecyclerView>(id.select_group_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
		// multiSelect is set before selectedGroups is assigned and before the adapter is attached
		// to the RecyclerView.
		adapter = GoodsGroupSelectAdapter(context, GroupSelectListener(this)).apply {
			multiSelect = selectMore
		}
		// The extra is read before the adapter exists but applied only here. In multi mode the
		// cast checks only that it is an ArrayList, not the type of its elements.
		if (serializable != null) {
			if (selectMore)
				adapter!!.selectedGroups = serializable as ArrayList<GoodsGroup>
			else
				selectedGroup = serializable as GoodsGroup
		}
		findViewById<RecyclerView>(id.select_group_rv).adapter = adapter
		// 读取列表
		loadGroups()

		// 初始化搜索筛选控件
		findViewById<TextView>(id.item_search_sure).visibility = View.GONE
		findViewById<EditText>(id.item_search_et).setOnEditorActionListener(
			SearchActionListener(5, this))
		findViewById<EditText>(id.item_search_et).addTextChangedListener(SelectGroupSearchWatcher(this))

		if (selectMore) {
			// 显示确认按钮
			findViewById<TextView>(id.select_group_sure).visibility = View.VISIBLE
			findViewById<TextView>(id.select_group_sure).setOnClickListener(SelectGroupClickListener(this, DEFAULT_FLAG + 2))
			// The confirm button starts disabled unless the passed-in selection already holds at
			// least one group. It uses flag 2.
			findViewById<TextView>(id.select_group_sure).isEnabled = adapter!!.selectedGroups.size > 0
		}
	}

	fun loadGroups() {
		showLoadingDialog()
		// 连接失败View
		findViewById<RelativeLayout>(id.itemNetWrong_view).visibility = View.GONE
		val params = RequestParams(if (groupType == 0) AppState.comgroupRecordsUrl else AppState.memgroupRecordsUrl)
		CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
		GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
		val groupId = if (groupType == 0) AppState.storeSetting!!.comgroup else AppState.storeSetting!!.membergroup
		// The id of the chosen kind is sent under "msgid" for both types.
		params.addBodyParameter("msgid", groupId.toString())

		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(result: JSONObject) {
				if (result.getBoolean("success")) {
					isFirstLoad = false
					groupList = AppState.gson.fromJson(result.toString(), TempGroup::class.java).data
					// With addAll, a blank GoodsGroup goes first, ahead of the server's groups.
					if (addAll) groupList!!.add(0, GoodsGroup())
					adapter!!.groups = groupList!!
					// Only the single selection is applied here. selectedGroups keeps whatever
					// onCreate gave it.
					adapter!!.selectedGroup = selectedGroup
					adapter!!.notifyDataSetChanged()
					if (adapter!!.itemCount == 0) {
						findViewById<LinearLayout>(id.select_group_emp).visibility = View.VISIBLE
					} else {
						findViewById<LinearLayout>(id.select_group_emp).visibility = View.GONE
					}
				} else {
					handleLoginError(result.getString("msg"))
				}
			}

			override fun onError(ex: Throwable, isOnCallback: Boolean) {
				findViewById<RelativeLayout>(id.itemNetWrong_view).visibility = View.VISIBLE
			}

			override fun onCancelled(cex: Callback.CancelledException) {}
			override fun onFinished() {
				dismissLoadingDialog()
			}
		})
	}

	/**
	 * The keyword is read straight from the search box, not passed in, so the call reflects the
	 * box's current text.
	 */
	fun filterGroups() {
		if (findViewById<EditText>(id.item_search_et).text.toString().isEmpty()) {
			// Before any load, this gives the adapter an empty list.
			adapter!!.groups = groupList ?: ArrayList()
			findViewById<RelativeLayout>(id.item_emp_view).visibility = View.GONE
		} else {
			// If nothing is loaded yet, filteredList stays empty and the no-match view shows.
			if (groupList == null)
				filteredList.clear()
			else {
				val keyword = findViewById<EditText>(id.item_search_et).text.toString()
				filteredList.clear()
				// 过滤出需要显示的Item
				val tempList = ArrayList<GoodsGroup>()
				for (temp in groupList!!) {
					// For keyword "A", a group with id 5 named "BA" matches. A group with id -1
					// matches only when its name is exactly "A".
					if (if (temp.id != -1) temp.gname!!.contains(keyword) else temp.gname == keyword)
						tempList.add(temp)
				}
				filteredList.addAll(tempList)
			}
			adapter!!.groups = filteredList
			findViewById<RelativeLayout>(id.item_emp_view).visibility =
				if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
		}
		adapter!!.selectedGroup = selectedGroup
		adapter!!.notifyDataSetChanged()
	}

	override fun onBackPressed() {
		finish()
		overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
	}

	companion object {
		/**
		 * Listener flag values: 0 goes to the retry view, 1 to the add button and 2 to the confirm
		 * button.
		 */
		const val DEFAULT_FLAG = 0
	}
}
