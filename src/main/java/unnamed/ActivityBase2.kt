package unnamed

import cn.nornefen.yunsung.activity.ActivityBase3

/** The base of the older checkout screen (sale/ActivitySaleGoods): ActivityBase3 under the names that screen uses. */
open class ActivityBase2 : ActivityBase3() {
    /** The page size of the list requests. */
    var rows by this::retryLimit
    val dialog get() = msgDialog
    val df get() = dateFormat
    fun getContextSafe() = context
    fun context() = context
    fun showToast(msg: String?) = showToast(msg, false)

    /** The soft keyboard: shown hides the add view, hidden refreshes the screen. */
    interface ViewCallback {
        fun scheduleRefresh()
        fun hideAddView()
    }

    fun setSoftKeyBoardListener(callback: ViewCallback) = setSoftKeyBoardListener(object : SoftKeyBoardListener {
        override fun onKeyboardShow() = callback.hideAddView()
        override fun onKeyboardHide() = callback.scheduleRefresh()
    })
}
