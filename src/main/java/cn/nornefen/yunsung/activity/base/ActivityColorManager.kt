/*
 * Shows the company's colour list and lets the user search it, pull to refresh it and open other
 * screens from it. loadColors posts the company, token and current search text, then replaces
 * allColors with the parsed result and gives it to the adapter. filterColors filters the loaded
 * list locally and swaps the adapter between allColors and filteredColors. checkUserLimit runs
 * during onCreate and again on request code 3344. It must come after the adapter is built, because
 * the load callback dereferences colorAdapter with !!.
 */
package cn.nornefen.yunsung.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.ColorAdapter
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.TempColor

import app.callback.DispatchingListener
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import app.image.ImageLoader
import unnamed.CommonUtils

import kotlinx.android.synthetic.main.activity_color_manager.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

class ActivityColorManager : ActivityBase3() {

	/**
	 * Each successful load replaces this list reference; filterColors only reads from it.
	 */
	private var allColors = ArrayList<Color>()
	/**
	 * The same instance is reused: it is cleared at the start of every non-empty search and then
	 * refilled.
	 */
	private val filteredColors = ArrayList<Color>()
	private var colorAdapter: ColorAdapter? = null

	/**
	 * An empty keyword restores the full list. Otherwise String.contains matches case-sensitively,
	 * so "lue" matches "Blue" but "blue" does not.
	 */
	fun filterColors(keyword: String) {
		filteredColors.clear()
		if (TextUtils.isEmpty(keyword)) {
			colorAdapter!!.colors = allColors
			item_emp_tv.text = "没有颜色"
		} else {
			item_emp_tv.text = "没有搜索到颜色"
			allColors.forEach {
				// match either the name itself or its spelling
				if (it.colorname!!.contains(keyword) || ImageLoader.getSpells(it.colorname).let { spells -> spells.isNotEmpty() && spells.contains(keyword) }) {
					filteredColors.add(it)
				}
			}
			colorAdapter!!.colors = filteredColors
		}
		// This is decided after the adapter's list is swapped, so it reflects whichever list the
		// adapter now holds.
		item_emp_view.visibility = if (colorAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
		colorAdapter!!.notifyDataSetChanged()
	}
	
	/**
	 * flag means the call came from pull-to-refresh, and show_load controls the loading dialog.
	 * The search box text is also sent as "key", so the server result can already be narrowed.
	 */
	fun loadColors(flag: Boolean, show_load: Boolean) {
		if (show_load) showLoadingDialog()
		// The error view is hidden before the request so an earlier failure is not left on screen
		// while retrying.
		if (useNetWrongView) itemNetWrong_view.visibility = View.GONE
		var url = AppState.colorRecordsUrl
		val params = RequestParams(url)
		GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
		CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
		CommonUtils.addTextParameterAndGetHttp(item_search_et, params, "key").post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onSuccess(result: JSONObject?) {
				// A false "success" passes the server's "msg" to handleLoginError and leaves the
				// current list unchanged.
				if (result!!.getBoolean("success")) {
					val temp = AppState.jsonParser.fromJson(result.toString(), TempColor::class.java) as TempColor
					allColors = temp.data!!
					colorAdapter!!.colors = allColors
					colorAdapter!!.notifyDataSetChanged()
					item_emp_view.visibility = if (colorAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
					// item_search_add appears only when a non-empty search term returned no
					// colours.
					if (GoodsUtils.isTextEmpty(item_search_et)) {
						item_search_add.visibility = View.GONE
					} else {
						item_search_add.visibility = if (colorAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
					}
				} else handleLoginError(result.getString("msg"))
			}
			// This runs after both success and error. A refresh stops the spinner; otherwise the
			// dialog is dismissed only if it was shown.
			override fun onFinished() {
				if (flag) colorManager_sl.isRefreshing = false
				else if (show_load) dismissLoadingDialog()
			}
			override fun onCancelled(cex: Callback.CancelledException?) {}
			override fun onError(ex: Throwable?, isOnCallback: Boolean) {
				// useNetWrongView decides between the inline retry view and a toast.
				if (useNetWrongView) itemNetWrong_view.visibility = View.VISIBLE
				else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
			}
		})
	}

	private fun checkUserLimit() {
		// Without 508 the screen closes. 541 only controls the add button. 543 decides between
		// loading the list and showing the no-permission message.
		if (CommonUtils.containsSplit(AppState.currentUser, "508")) {
			colorManager_add.visibility = if (CommonUtils.containsSplit(AppState.currentUser, "541")) View.VISIBLE else View.GONE
			if (CommonUtils.containsSplit(AppState.currentUser, "543")) {
				loadColors(flag = false, show_load = true)
				item_search_view.visibility = View.VISIBLE
				item_emp_view.visibility = View.GONE
				// The text is set right away, while loadColors finishes asynchronously and sets
				// the empty view again later.
				item_emp_tv.text = this.context.getString(R.string.noData)
			} else {
				item_search_view.visibility = View.GONE
				item_emp_view.visibility = View.VISIBLE
				item_emp_tv.text = this.context.getString(R.string.noPermission)
			}
		} else {
			ToastUtils.showResultToast(context, 10, 0, "没有权限")
			// The screen closes after the toast instead of showing an empty list.
			onBackPressed()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_color_manager)
		setStatusBarDarkIcon(this, true)
		setStatusBarColor(this, R.color.colorHead)
		colorManager_title.text = "颜色管理"
		colorManager_back.setOnClickListener(ColorManagerClickListener(this, 0))
		colorManager_add.setOnClickListener(ColorManagerSearchListener(this, 0))
		itemNetWrong_retry.setOnClickListener(ColorManagerClickListener(this, 1))
		item_search_sure.isEnabled = true
		item_search_sure.setOnClickListener(ColorManagerSearchListener(this, 1))
		item_search_et.setHint("搜索颜色")
		// Pressing the keyboard action filters the list that is already loaded instead of sending
		// a new request.
		item_search_et.setOnEditorActionListener(TextView.OnEditorActionListener { view, _, _ ->
			val text = view?.text.toString()
			CommonUtils.hideSoftBoard(view, context as Activity)
			filterColors(text)
			true
		})
		item_search_et.addTextChangedListener(SearchTextWatcher(this))
		item_search_delete.setOnClickListener(ColorManagerSearchListener(this, 2))
		item_search_add.setOnClickListener(ColorManagerClickListener(this, 2))
		// The adapter is created before checkUserLimit runs, because that call can start
		// loadColors.
		colorAdapter = ColorAdapter(context, ColorSelectListener(this))
		colorManager_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
		colorManager_rv.adapter = colorAdapter
		colorManager_sl.setOnRefreshListener(DispatchingListener(2, this))
		setupFloatButton()
		checkUserLimit()
		setSoftKeyBoardListener(ColorManagerHomeListener(this))
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			112 -> {
				// Clearing the search text first means the reload that follows is sent with an
				// empty "key".
				item_search_et.setText("")
				loadColors(flag = false, show_load = false)
			}
			// The permission check runs again, so the add button, search bar and list can change
			// after returning.
			3344 -> checkUserLimit()
		}
	}
}
