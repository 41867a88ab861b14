package app.callback

/** The answer of a dialog that can be cancelled: a chosen date range (start, end) or cancel. */
interface CancelCallback {
    fun onCancel()

    fun onTimeSelected(ds: String, de: String)
}
