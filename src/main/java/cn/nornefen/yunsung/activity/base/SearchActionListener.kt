/*
 * Routes the keyboard's search action from a shared search field to the screen it belongs to. The
 * constructor's integer picks one branch, which casts the untyped target to a concrete screen
 * class and calls that screen's own filter or reload method. Most branches also look up the field
 * with id item_search_et on the target and hide the soft keyboard from its window; several set the
 * screen's counter or page field before reloading. The listener keeps no state beyond its two
 * constructor values, so everything it changes lives on the target. A type paired with a target of
 * another class makes the cast throw ClassCastException.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.coupon.ActivitySelectStores
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.sale.ActivitySaleSelectGoods
import cn.nornefen.yunsung.activity.staff.ActivityStaffManager
import cn.nornefen.yunsung.activity.stock.ActivityStockManager
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager
import cn.nornefen.yunsung.activity.vip.ActivitySelectVipRange
import cn.nornefen.yunsung.activity.vip.ActivityVipManger
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeManager
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStore
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeSaleSelectGoods
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGuest

// Shared search-key handler; `type` selects which screen `target` is.
class SearchActionListener(val type: Int, val target: Any): TextView.OnEditorActionListener {

    /**
     * Returns handled, which the framework reads as whether the action was consumed. It is true
     * after a search has been processed and false for any other action, so the editor's default
     * behaviour still runs. The event parameter is not read, and a hardware Enter key usually
     * arrives as IME_NULL, so it passes through unhandled.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Starts as true, and a branch clears it when actionId is anything but IME_ACTION_SEARCH;
        // for example, IME_ACTION_DONE ends with false.
        var handled = true
        // Types 0 to 20 and 22 to 26 have their own branches. Type 21, negative numbers and
        // anything above 26 all reach the else branch and are treated as ActivityWholeSelectGuest.
        when (type) {
            0 -> {
                // The cast runs before the action check, so a mismatched target throws even for a
                // non-search action.
                target as ActivityAddGoodsModeManager
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Flags 0 puts no condition on hiding. The token comes from the search field,
                    // so item_search_et must exist in the target's layout; otherwise reading
                    // windowToken from the null result throws NullPointerException.
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // The query text is not passed, so any filtering depends on what loadModes
                    // reads by itself.
                    target.loadModes(false)
                } else handled = false
            }
            1 -> {
                target as ActivityGroupManager
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The text is trimmed, so a query made only of spaces counts as empty.
                    val str = target.findViewById<EditText>(R.id.item_search_et).text.toString().trim()
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // An empty query still hides the keyboard but triggers no reload, and handled
                    // stays true, so the action is consumed either way.
                    if (!TextUtils.isEmpty(str)) target.loadGroups(false, false)
                } else handled = false
            }
            2 -> {
                target as ActivitySelectBrand
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The text is passed untrimmed, so surrounding spaces and an empty string go
                    // straight to filterBrands. The filter also runs before the keyboard is
                    // hidden.
                    target.filterBrands(target.findViewById<EditText>(R.id.item_search_et).text.toString())
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                } else handled = false
            }
            3 -> {
                target as ActivitySelectColor
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // filterColors takes no argument, so the query is not handed over here.
                    target.filterColors()
                } else handled = false
            }
            4 -> {
                target as ActivitySelectFBR
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // This follows the same untrimmed-text, filter-then-hide order as type 2.
                    target.filterFabrics(target.findViewById<EditText>(R.id.item_search_et).text.toString())
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                } else handled = false
            }
            5 -> {
                target as ActivitySelectGroup
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    target.filterGroups()
                } else handled = false
            }
            6 -> {
                target as ActivitySelectStore
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // counter is zeroed before loadStores is called, so any read of it during that
                    // load sees 0 rather than the value left by earlier loads.
                    target.counter = 0
                    target.loadStores(false, false, false)
                } else handled = false
            }
            7 -> {
                target as ActivitySelectSupplier
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    target.filterSuppliers()
                } else handled = false
            }
            8 -> {
                target as ActivitySizeGroupManager
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // Here the keyboard is hidden before filtering, the reverse of types 2 and 4.
                    // The raw text reaches filterSizeGroups, empty string included.
                    target.filterSizeGroups(target.findViewById<EditText>(R.id.item_search_et).text.toString())
                } else handled = false
            }
            9 -> {
                target as ActivitySizeManager
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // The raw, untrimmed text reaches filterSizes, in the same order as type 8.
                    target.filterSizes(target.findViewById<EditText>(R.id.item_search_et).text.toString())
                } else handled = false
            }
            10 -> {
                target as ActivityStoreManager
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // This is the same counter reset as type 6, but this loadStores takes two
                    // flags instead of three.
                    target.counter = 0
                    target.loadStores(false, false)
                } else handled = false
            }
            11 -> {
                target as ActivitySelectStores
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // filterStores gets no argument, like the colour, group and supplier filters.
                    target.filterStores()
                } else handled = false
            }
            12 -> {
                target as ActivityInStoreManager
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    target.counter = 0
                    // Here the list reload is started before the keyboard is hidden, after counter
                    // has been zeroed.
                    target.loadInStoreList(false, false)
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                } else handled = false
            }
            13 -> {
                target as ActivitySaleGoods
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    target.page = 0 // the page counter ActivitySaleGoods.loadMembers sends as "p"
                    // This branch resets page and reloads without touching the keyboard or reading
                    // the search field.
                    target.loadMembers(false, false)
                } else handled = false
            }
            14 -> {
                target as ActivitySaleSelectGoods
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // counter is zeroed before loadGoods, matching the store and transfer screens.
                    target.counter = 0
                    target.loadGoods(false, false)
                } else handled = false
            }
            15 -> {
                target as ActivityStaffManager
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    target.counter = 0
                    // This screen's reload is named loadVips and is called with counter reset to
                    // 0.
                    target.loadVips(false, false)
                } else handled = false
            }
            16 -> {
                target as ActivityStockManager
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text only decides whether the keyboard is hidden.
                    val t = target.findViewById<EditText>(R.id.item_search_et).text.toString().trim()
                    val empty = TextUtils.isEmpty(t)
                    // This runs for every search, empty included, whereas the keyboard below
                    // closes only when text remains; for example, a query of two spaces resets but
                    // leaves the keyboard up.
                    target.resetCurrentFragment()
                    if(!empty) {
                        val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    }
                } else handled = false
            }
            17 -> {
                target as ActivityTransferManager
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    target.counter = 0
                    // This uses the same counter reset and loadInStoreList call shape as type 12,
                    // but hides the keyboard first.
                    target.loadInStoreList(false, false)
                } else handled = false
            }
            18 -> {
                target as ActivitySelectVipRange
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // No counter is reset before loadRanges in this branch.
                    target.loadRanges(false, false)
                } else handled = false
            }
            19 -> {
                target as ActivityVipManger
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val t = target.findViewById<EditText>(R.id.item_search_et).text.toString().trim()
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // Unlike type 1, an empty query here also skips the counter reset, so counter
                    // keeps its previous value. loadVips is called with named arguments search and
                    // step, both false.
                    if (!TextUtils.isEmpty(t)) {
                        target.counter = 0
                        target.loadVips(search = false, step = false)
                    }
                } else handled = false
            }
            20 -> {
                target as ActivityVipRangeManager
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                } else handled = false
            }
            22 -> {
                target as ActivityWholeGuestStore
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // This loadStores takes a single flag and no counter is reset.
                    target.loadStores(false)
                } else handled = false
            }
            23 -> {
                target as ActivityWholeRecord
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // This is the only branch that passes true to its loader.
                    target.reloadRecords(true)
                } else handled = false
            }
            24 -> {
                target as ActivityWhSelectGuest
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    target.counter = 0
                    // counter is zeroed, then loadGuests is called with three flags.
                    target.loadGuests(false, false, false)
                } else handled = false
            }
            25 -> {
                target as ActivityWholeSaleSelectGoods
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    target.counter = 0
                    // This branch matches type 14: it hides the keyboard, zeroes counter and calls
                    // loadGoods with two false flags.
                    target.loadGoods(false, false)
                } else handled = false
            }
            26 -> {
                target as FragmentRetails
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    target.page = 0 // the page counter FragmentRetails.getGoodsList sends as "p"
                    target.getGoodsList(false, false)
                }
                // This returns false directly and bypasses handled, so even a processed search is
                // reported as unconsumed. The keyboard is not hidden in this branch.
                return false
            }
            else -> {
                target as ActivityWholeSelectGuest
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val manager = target.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(target.findViewById<EditText>(R.id.item_search_et).windowToken, 0)
                    // This branch sets counter to 1, where the other screens that reset it use 0,
                    // before calling loadGuests.
                    target.counter = 1
                    target.loadGuests(false, false)
                } else handled = false
            }
        }
        // Every branch reaches this return except type 26, which returns early.
        return handled
    }

}
