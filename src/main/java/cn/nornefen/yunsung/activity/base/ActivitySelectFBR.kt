/*
 * Shows a searchable list of FBREntity records fetched from the server for the kind given in the
 * "t" extra, and lets the user pick one. onCreate reads the intent extras, sets the title and
 * empty-state texts for that kind, attaches the adapter and starts loadFabrics. The reply is
 * stored in fbrList as the full list, which filterFabrics narrows for display without changing it.
 * The entry passed in the "data" extra is given back to the adapter after every load and filter so
 * its mark stays. A result for request code 111 triggers a reload.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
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
import cn.nornefen.yunsung.activity.adapter.FabricGroupAdapter
import cn.nornefen.yunsung.entity.FBREntity
import cn.nornefen.yunsung.entity.TempFBR
import app.util.AppState
import app.request.GoodsUtils
import unnamed.CommonUtils
import unnamed.OnClickDispatcher
import org.xutils.x

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

class ActivitySelectFBR : ActivityBase3() {

	/**
	 * Full list from the last successful load. It stays null until then, and while it is null
	 * filterFabrics returns without touching the adapter.
	 */
	var fbrList: ArrayList<FBREntity>? = null
	var selectedFbr: FBREntity? = null
	var adapter: FabricGroupAdapter? = null

	/**
	 * When true, a blank FBREntity is inserted at index 0 of each loaded list, ahead of the
	 * server's entries.
	 */
	var addAll = false
	/**
	 * Sent as the "t" request parameter and used to pick labels. "Fabric" and "Lining" have their
	 * own texts, and any other value, null included, gets the filter texts.
	 */
	var selectType: String? = ""

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_select_group)
		setStatusBarDarkIcon(this, true)
		setStatusBarColor(this, R.color.colorWhite)
		addAll = intent.getBooleanExtra("addAll", false)

		val serializable = intent.getSerializableExtra("data")
		if (serializable != null)
			// The cast is checked at runtime, so an extra of another type throws
			// ClassCastException here.
			selectedFbr = serializable as FBREntity
		selectType = intent.getStringExtra("t")
		findViewById<TextView>(id.select_group_title).text = context.getString(when (selectType) {
			"Fabric" -> R.string.selectFabric
			"Lining" -> R.string.selectLining
			else -> R.string.selectFilter
		})
		findViewById<TextView>(id.select_group_empTv).text = when (selectType) {
			"Fabric" -> "还没有面料哦~"
			"Lining" -> "还没有里料哦~"
			else -> "还没有填充物哦~"
		}
		// This text belongs to the view shown when a search has no match. The text above belongs
		// to the view shown when the list itself is empty.
		findViewById<TextView>(id.item_emp_tv).text = when (selectType) {
			"Fabric" -> "没有搜索到面料哦~"
			"Lining" -> "没有搜索到里料哦~"
			else -> "没有搜索到填充物哦~"
		}

		// 初始化"加载失败"控件
		findViewById<TextView>(id.itemNetWrong_retry).setOnClickListener(FbrClickListener(this, DEFAULT_FLAG))
		// 关闭按钮
		findViewById<AppCompatImageView>(id.sp_close).setOnClickListener(OnClickDispatcher(10, this))
		// 添加按钮
		findViewById<TextView>(id.select_group_add).setOnClickListener(FbrClickListener(this, DEFAULT_FLAG + 1))
		// 设置Adapter
		findViewById<RecyclerView>(id.select_group_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
		// The adapter is created before loadFabrics runs, so the adapter!! calls in onSuccess find
		// it set.
		adapter = FabricGroupAdapter(context, SelectFbrListener(this))
		findViewById<RecyclerView>(id.select_group_rv).adapter = adapter
		// 读取列表
		loadFabrics()

		// 初始化搜索筛选控件
		findViewById<TextView>(id.item_search_sure).visibility = View.GONE
		findViewById<EditText>(id.item_search_et).setOnEditorActionListener(
			SearchActionListener(4, this))
		findViewById<EditText>(id.item_search_et).addTextChangedListener(FbrFilterWatcher(this))
	}

	fun loadFabrics() {
		showLoadingDialog()
		// 连接失败View
		findViewById<RelativeLayout>(id.itemNetWrong_view).visibility = View.GONE
		// The request carries the token, company, "cgid" taken from storeSetting.comgroup, and
		// "t". storeSetting!! throws if no store setting has been loaded.
		val params = RequestParams(AppState.fabricRecordsUrl)
		CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
		GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
		params.addBodyParameter("cgid", AppState.storeSetting!!.comgroup.toString())
		params.addBodyParameter("t", selectType)

		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(result: JSONObject) {
				// On a false "success" flag, the message goes to handleLoginError and the list and
				// views stay as they were.
				if (result.getBoolean("success")) {
					isFirstLoad = false
					fbrList = AppState.gson.fromJson(result.toString(), TempFBR::class.java).data
					// The placeholder is added before the list reaches the adapter, so it is
					// included in both the displayed rows and the filter source.
					if (addAll) fbrList!!.add(0, FBREntity())
					adapter!!.fabrics = fbrList!!
					adapter!!.selected = selectedFbr
					adapter!!.notifyDataSetChanged()
					findViewById<LinearLayout>(id.select_group_emp).visibility =
							if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
					// A reload shows the full list, so the no-match view is hidden even if the
					// search box still holds text.
					findViewById<RelativeLayout>(id.item_emp_view).visibility = View.GONE
				} else {
					handleLoginError(result.getString("msg"))
				}
			}

			override fun onError(ex: Throwable, isOnCallback: Boolean) {
				findViewById<RelativeLayout>(id.itemNetWrong_view).visibility = View.VISIBLE
			}

			override fun onCancelled(cex: Callback.CancelledException) {}
			// This closes the loading dialog opened at the start of loadFabrics.
			override fun onFinished() {
				dismissLoadingDialog()
			}
		})
	}

	/**
	 * Matching is a case-sensitive substring test: "cot" keeps "cotton" but not "Cotton". An empty
	 * s matches every entry, which restores the full list.
	 */
	fun filterFabrics(s: String) {
		val list = ArrayList<FBREntity>()
		for (Fabric in fbrList ?: return) {
			if (Fabric.fabricname!!.contains(s))
				list.add(Fabric)
		}
		adapter!!.fabrics = list
		adapter!!.selected = selectedFbr
		adapter!!.notifyDataSetChanged()

		// With text typed, an empty result shows the no-match view. With no text, an empty result
		// shows the empty-list view instead.
		when {
			s.isNotEmpty() -> {
				// 搜索有输入状况
				findViewById<LinearLayout>(id.select_group_emp).visibility = View.GONE
				findViewById<RelativeLayout>(id.item_emp_view).visibility =
						if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
			}
			else -> {
				// 搜索无输入状况
				findViewById<LinearLayout>(id.select_group_emp).visibility =
						if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
				findViewById<RelativeLayout>(id.item_emp_view).visibility = View.GONE
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// The list is reloaded for request code 111 whatever the resultCode is.
		if (requestCode == 111) {
			loadFabrics()
		}
	}

	override fun onBackPressed() {
		finish()
		// This is called right after finish so the closing uses these animations.
		overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
	}

	companion object {
		/**
		 * Listener flag values: 0 goes to the retry view and 1 to the add button.
		 */
		private const val DEFAULT_FLAG = 0
	}
}
