/*
 * Shows a paged, searchable list of customers loaded from a server and hands a chosen result back
 * to the caller. onCreate wires the views and listeners, resets the page counter and starts the
 * first load. loadGuests posts the company, search text, page size and offset. On success it
 * replaces the adapter's items for page zero or appends them for later pages. It shares counter,
 * retryLimit and isFirstLoad with the listener classes, which drive refresh, load-more and search.
 */
package cn.nornefen.yunsung.activity.whole.wholesale

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempSupplier

import kotlinx.android.synthetic.main.activity_select_pl.*

import app.request.GoodsUtils

import app.adapter2.SupplierAdapter4

import app.wholesale.GuestSearchWatcher
import app.wholesale.GuestSelectCallbacks
import app.wholesale.GuestSelectClickListener
import app.wholesale.GuestSelectClickListener2

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.ToastUtils
import app.util.AppConfig

import unnamed.CommonUtils

import org.json.JSONObject

class ActivityWhSelectGuest : ActivityBase3() {

	companion object {
		const val DEFAULT_CODE = 0
	}

	var guestAdapter: SupplierAdapter4? = null
	var addAllOption = false

	/**
	 * The caller sets counter first, since the offset is counter times retryLimit: counter 2 with
	 * a limit of 20 posts off=40.
	 */
	fun loadGuests(isRefresh: Boolean, isLoadMore: Boolean, isShowDialog: Boolean) {
		if (isShowDialog) {
			showLoadingDialog()
		}
		// The error view is cleared before each attempt only until a load has succeeded.
		if (isFirstLoad) itemNetWrong_view.visibility = View.GONE
		val params = RequestParams(AppConfig.wholeCusListUrl)
		params.addParameter("com", AppConfig.currentUser!!.company.toString())
		params.addParameter("key", item_search_et.text.toString())
		params.addParameter("lmt", retryLimit.toString())
		params.addParameter("off", (counter * retryLimit).toString())
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onError(throwable: Throwable, isOk: Boolean) {
				// Before any success, the full error view with its retry button replaces the list;
				// after that only a toast appears, so the loaded rows stay visible.
				if (isFirstLoad) itemNetWrong_view.visibility = View.VISIBLE
				else ToastUtils.showToast(context, 2,
						context.getString(R.string.netWrong))
			}

			override fun onCancelled(throwable: Callback.CancelledException?) {
			}

			override fun onSuccess(data: JSONObject) {
				// A false success flag passes the server's msg to handleLoginError and leaves the
				// list untouched.
				if (data.getBoolean("success")) {
					isFirstLoad = false
					val tmp: TempSupplier = AppConfig.gson.fromJson(data.toString(), TempSupplier::class.java)
					val supplierList = tmp.data
					// Page zero replaces the items, so the optional id -1 entry is inserted at
					// index 0 before the assignment.
					if (counter == 0) {
						if (addAllOption) {
							val bean = SupplierEntity()
							bean.id = -1
							bean.cusname = "全部"
							supplierList.add(0, bean)
						}
						guestAdapter!!.items = supplierList
					} else {
						guestAdapter!!.items.addAll(supplierList)
					}
					guestAdapter!!.notifyDataSetChanged()
					// The id -1 entry is not counted: with addAll set and no rows returned,
					// itemCount is 1, guestCount is 0 and the empty view shows.
					val guestCount = guestAdapter!!.itemCount - (if (addAllOption) 1 else 0)
					select_group_emp.visibility = if (guestCount <= 0) View.VISIBLE else View.GONE
					// The inline add button appears only when a non-empty search matched nothing.
					val showAdd = !GoodsUtils.isTextEmpty(item_search_et) &&
							guestCount <= 0
					item_search_add.visibility = if (showAdd) View.VISIBLE else View.GONE
				} else handleLoginError(data.getString("msg"))
			}

			override fun onFinished() {
				// Only the first true flag, checked in this order, decides which indicator is
				// stopped.
				if (isRefresh) select_group_pl.finishRefresh()
				else if (isLoadMore) select_group_pl.finishLoadMore()
				else if (isShowDialog) dismissLoadingDialog()
			}
		})
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_select_pl)
		setStatusBarDarkIcon(this, true)
		setStatusBarColor(this, R.color.colorWhite)
		// The caller's addAll extra decides whether page zero gets the id -1 entry.
		addAllOption = intent.getBooleanExtra("addAll", false)

		select_group_title.text = "请选择客户"
		sp_close.setOnClickListener(GuestSelectClickListener(this, 0))
		select_group_empTv.text = "还没有客户哦~"
		select_group_add.setOnClickListener(GuestSelectClickListener2(this, 0))
		select_group_add.visibility = if (CommonUtils.containsSplit(AppConfig.currentUser, "647"))
			View.VISIBLE else View.GONE
		select_group_pl.setRefreshListener(GuestSelectCallbacks(this))
		item_search_sure.visibility = View.GONE
		item_search_et.setOnEditorActionListener(SearchActionListener(24, this))
		item_search_et.addTextChangedListener(GuestSearchWatcher(this))
		item_search_delete.setOnClickListener(GuestSelectClickListener2(this, 1))
		item_search_add.setOnClickListener(GuestSelectClickListener(this, 1))
		itemNetWrong_retry.setOnClickListener(GuestSelectClickListener2(this, 2))
		select_group_rv.layoutManager = LinearLayoutManager(context, 1, false)
		guestAdapter = SupplierAdapter4(context, GuestSelectCallbacks(this))
		select_group_rv.adapter = guestAdapter
		// Resetting to page zero makes the first response replace the items rather than append.
		counter = 0
		loadGuests(false, false, isShowDialog = true)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only result 1 from request 111 with non-null data is forwarded, passing the same intent
		// up before closing.
		if (resultCode == 1 && requestCode == 111) {
			if (data != null) {
				setResult(1, data)
				onBackPressed()
			}
		}
	}

	override fun onBackPressed() {
		// The exit animation is applied after finish.
		finish()
		overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
	}

}
