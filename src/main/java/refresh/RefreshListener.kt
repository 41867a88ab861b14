package refresh

/** A tap on a list's load-more footer; position is the footer's row. */
interface RefreshListener {
    fun onRefresh(position: Int)
}
