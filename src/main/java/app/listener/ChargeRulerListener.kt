package app.listener

import refresh.RefreshListener

/**
 * A list's row taps and its load-more footer. Implementations name the footer action
 * onLoadMore or onDataChanged; a footer tap runs both, and each implementation overrides one.
 */
interface ChargeRulerListener : RefreshListener {
    fun onItemClick(position: Int)

    fun onLoadMore() {}

    fun onDataChanged() {}

    fun onFooterClick() {
        onLoadMore()
        onDataChanged()
    }

    override fun onRefresh(position: Int) = onFooterClick()
}
