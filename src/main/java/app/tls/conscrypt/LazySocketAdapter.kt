/*
 * Wraps a SocketAdapterFactory and defers building the real k_2 until a socket is used. d and b
 * create the delegate on the first matching socket and forward to it, a only asks the factory, and
 * c is always true.
 */
package app.tls.conscrypt

import app.tls.conscrypt.k_2
import javax.net.ssl.SSLSocket
import okhttp3.t

class LazySocketAdapter(val factory: SocketAdapterFactory, ) : k_2 {
    var delegate: k_2? = null

    override fun a(sslSocket: SSLSocket): Boolean {
        return factory.matchesSocket(sslSocket)
    }

    override fun c(): Boolean {
        return true
    }

    override fun d(sslSocket: SSLSocket, hostname: String?, protocols: List<t>) {
        val delegate = obtainDelegate(sslSocket)
        delegate?.d(sslSocket, hostname, protocols)
    }

    override fun b(socket: SSLSocket): String? {
        return obtainDelegate(socket)?.b(socket)
    }

    private fun obtainDelegate(socket: SSLSocket): k_2? {
        synchronized(this) {
            // Creation happens at most once under the instance lock. Afterwards delegate is
            // returned without rechecking the socket, and before that a non-matching socket gets
            // null, so d does nothing and b returns null.
            if (delegate == null && factory.matchesSocket(socket)) {
                delegate = factory.createAdapter(socket)
            }

            return delegate
        }
    }


    interface SocketAdapterFactory {
        fun matchesSocket(socket: SSLSocket): Boolean
        fun createAdapter(socket: SSLSocket): k_2
    }
}
