/*
 * Response body that returns a source and a length fixed at construction.
 */
package http;

import iostreams.BufferedSource;
import iostreams.RealBufferedSource;
import okhttp3.ResponseBody;

public final class RealResponseBody extends ResponseBody {
    public final BufferedSource bodySource;
    public final long length;

    public RealResponseBody(long length, RealBufferedSource source) {
        this.length = length;
        this.bodySource = source;
    }

    @Override
    public BufferedSource source() {
        return bodySource;
    }

    @Override
    public long contentLength() {
        return length;
    }

}
