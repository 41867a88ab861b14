/*
 * Forwards reads from an Okio source, adds each read's byte count to a running total, and after
 * every read posts that total and the expected length through the tracker's handler. The -1
 * end-of-stream marker adds nothing to the total.
 */
package app.progress

import okio.Buffer
import okio.ForwardingSource
import okio.Source

class ProgressSource(
    val tracker: PrintTimerTask,
    source: Source
) : ForwardingSource(source) {
    var totalBytes: Long = 0

    override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead = super.read(sink, byteCount).also {
            totalBytes += if (it != -1L) it else 0L
        }
        tracker.handler.post { tracker.callback.onProgress(totalBytes, tracker.sizeProvider.contentLength()) }
        return bytesRead
    }
}
