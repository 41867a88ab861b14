package app.progress

import i8.e_2
import i8.g_2
import i8.j_2

class ProgressSource(
    val tracker: PrintTimerTask,
    source: g_2
) : j_2(source) {
    var totalBytes: Long = 0

    override fun s(sink: e_2, byteCount: Long): Long {
        val bytesRead = a.s(sink, byteCount).also {
            // A return of -1 marks end of stream, so it adds nothing to the running total.
            totalBytes += if (it != -1L) it else 0L
        }
        tracker.handler.post { tracker.callback.onProgress(totalBytes, tracker.sizeProvider.contentLength()) }
        return bytesRead
    }
}
