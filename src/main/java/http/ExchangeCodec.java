/*
 * Declares the operations for writing an HTTP request (headers, body sink, flush, finish) and
 * reading its response (headers, content length, body source) on a RealConnection, plus
 * cancellation.
 */
package http;

import iostreams.Sink;
import iostreams.Source;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

public interface ExchangeCodec {

    Sink createRequestBody(Request request, long contentLength);

    void flushRequest();

    void finishRequest();

    Response.Builder readResponseHeaders(boolean expectContinue);

    long reportedContentLength(Response response);

    Source openResponseBody(Response response);

    void cancel();

    public RealConnection connection();

    void writeRequestHeaders(Request request);
}
