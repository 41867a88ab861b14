/*
 * Sends a keyboard action from a search or password field to the filter or reload logic of one
 * screen. The integer type picks the branch, and target is cast to that screen's class. Most
 * branches act only on IME_ACTION_SEARCH: they hide the soft keyboard from the search field and
 * then filter or reload. Returning true consumes the action, while false lets the platform apply
 * its default handling. Each type must be paired with its matching target class, because a
 * mismatch makes the cast throw ClassCastException.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.runners.UiTask
import app.sale.listeners.SaleFragment
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager
import cn.nornefen.yunsung.activity.instore.ActivityReturnManager
import cn.nornefen.yunsung.activity.instore.ActivitySelectGoods
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge
import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.activity.sale.ActivitySaleStore
import cn.nornefen.yunsung.activity.stock.ActivityStockDetails
import cn.nornefen.yunsung.activity.vip.AtyChargeRuler
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestAccountDetails
import app.account.LoginModeClick
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestList
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityYcSelsaNix

// Handles the keyboard's search (or done) action for several screens; [type] tells which screen [target] is.
class EditorActionHandler(val type: Int, val target: Any)
	: TextView.OnEditorActionListener {
	
	/**
	 * The when is an expression, so the true or false that ends each branch becomes the listener's
	 * return value. Every type outside 0 to 24 falls into the final branch and is treated as the
	 * ActivityYcSelsaNix case.
	 */
	override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?) = when (type) {
		0 -> with(target as ActivityBrandManager) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				// The field's current text goes to the filter untrimmed, so an empty field passes
				// an empty string and spaces are kept.
				filterBrands(findViewById<EditText>(R.id.item_search_et).text.toString())
				true
			} else false
		}
		1 -> with(target as ActivityColorManager) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				filterColors(findViewById<EditText>(R.id.item_search_et).text.toString())
				true
			} else false
		}
		2 -> with(target as ActivityFBRManager) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				filterFabrics(findViewById<EditText>(R.id.item_search_et).text.toString())
				true
			} else false
		}
		3 -> with(target as ActivitySelectSize) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				// Unlike the brand, color, fabric, sort and supplier branches, this filter is
				// called with no text argument.
				filterSizes()
				true
			} else false
		}
		4 -> with(target as ActivitySelectSizeGroup) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				filterSizeGroups()
				true
			} else false
		}
		5 -> with(target as ActivitySelectSort) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				filterSorts(findViewById<EditText>(R.id.item_search_et).text.toString())
				true
			} else false
		}
		6 -> with(target as ActivitySelectSortAll) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				filterGroups()
				true
			} else false
		}
		7 -> with(target as ActivitySelectStoreMore) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				filterStores()
				true
			} else false
		}
		8 -> with(target as ActivitySupplierManager) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				filterSuppliers(findViewById<EditText>(R.id.item_search_et).text.toString())
				true
			} else false
		}
		9 -> with(target as ActivityUpLoadImage) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				// The action is still consumed when pendingAction is not 377. In that case the
				// keyboard is hidden and no query runs.
				if (pendingAction == 377)
					queryGoodsByCode(findViewById<EditText>(R.id.item_search_et).text.toString())
				true
			} else false
		}
		10 -> with(target as ActivityGoodsManager) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				// counter is reset to 0 before this load, so a new search does not continue from
				// the value an earlier load left behind.
				counter = 0
				loadGoods(false, false, true)
				true
			} else false
		}
		11 -> with(target as ActivityReturnManager) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				reloadFirstPage()
				true
			} else false
		}
		12 -> with(target as ActivitySelectGoods) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Here the load starts before the keyboard is hidden, which reverses the order
				// used by most branches.
				counter = 0
				loadGoods(false, false, false)
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				true
			} else false
		}
		13 -> with(target as AtyInventoryManager) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				counter = 0
				// The named arguments show which flags are set: only containsData is true, so this
				// search is neither a refresh nor a load of more items.
				loadInventories(isRefresh = false, isMore = false, containsData = true)
				true
			} else false
		}
		14 -> with(target as AtyInventoryMerge) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				counter = 0
				loadList(false, false, true)
				true
			} else false
		}
		15 -> with(target as ActivityLogin) {
			// This branch listens for IME_ACTION_DONE instead of search, and hides the keyboard
			// from the login_pwd field rather than a search field.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.login_pwd).windowToken, 0)
				// the same path as the 登录 button, so the agreement tick is required here too
				LoginModeClick(this, 0).onClick(v)
				true
			} else false
		}
		16 -> with(target as ActivitySaleStore) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				counter = 0
				loadSalesData(filter = false, more = false)
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				true
			} else false
		}
		17 -> with(target as SaleFragment) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// The text is trimmed, so a field holding only spaces counts as empty.
				// requireView() and activity!! both throw if the fragment has no view or is
				// detached.
				val text = requireView().findViewById<EditText>(R.id.item_search_et).text.toString().trim()
				(activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				// When the text is empty, the keyboard is still hidden and the action still
				// consumed; only the mode change and the load are skipped.
				if (TextUtils.isEmpty(text).not()) {
					mode = 0
					loadSaleGoods(false, false)
				}
				true
			} else false
		}
		18 -> with(target as ActivityStockDetails) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				reloadFirstPage()
				true
			} else false
		}
		19 -> with(target as AtyChargeRuler) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// This branch makes no InputMethodManager call. UiTask(17, this) runs on the UI
				// thread only while keyboardVisible is true. The handler receives message 1 after
				// a 400 ms delay whether or not that task was posted.
				if (keyboardVisible)
					runOnUiThread(UiTask(17, this))
				handler.sendEmptyMessageDelayed(1, 400)
				true
			} else false
		}
		20 -> with(target as ActivityGuestList) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				// reloadList(true) is called directly, with no counter reset beforehand, unlike
				// the paging branches.
				reloadList(true)
				true
			} else false
		}
		21 -> with(target as ActivityWholeGuestAccountDetails) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				counter = 0
				loadAccounts(false, false)
				true
			} else false
		}
		22 -> with(target as ActivityWholeGuestList) {
			// This screen's search field is wga_search rather than item_search_et, so the keyboard
			// is hidden from that view.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.wga_search).windowToken, 0)
				counter = 0
				requestList(false, false, true)
				true
			} else false
		}
		23 -> with(target as ActivityWholeBillManager) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				reloadFirstPage()
				true
			} else false
		}
		24 -> with(target as ActivityGuest) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				// counter starts at 1 here, whereas the other paging branches reset it to 0 before
				// loading.
				counter = 1
				loadGuests(filter = false, error = false)
				true
			} else false
		}
		else -> with(target as ActivityYcSelsaNix) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
					.hideSoftInputFromWindow(findViewById<EditText>(R.id.item_search_et).windowToken, 0)
				// This branch loads nothing itself. It sends the "wholeRefresh" broadcast and
				// leaves the refresh to whatever receiver listens for that action.
				sendBroadcast(Intent("wholeRefresh"))
				true
			} else false
		}
	}
}
