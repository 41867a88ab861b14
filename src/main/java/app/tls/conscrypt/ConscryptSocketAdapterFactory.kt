/*
 * Recognises sockets from the Play Services Conscrypt package by class name and builds an
 * OpenSslSocketAdapter bound to their OpenSSLSocketImpl ancestor class.
 */
package app.tls.conscrypt

import javax.net.ssl.SSLSocket

internal class ConscryptSocketAdapterFactory : LazySocketAdapter.SocketAdapterFactory {
    val packageName = "com.google.android.gms.org.conscrypt"

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        // The trailing dot stops packages that merely share this prefix from matching.
        return sslSocket.javaClass.name.startsWith("$packageName.")
    }

    override fun createAdapter(sslSocket: SSLSocket): SocketAdapter {
        // Walk up the class hierarchy to the OpenSSLSocketImpl superclass
        var sslSocketClass: Class<*> = sslSocket.javaClass

        // Matching uses the simple name only; walking past the top of the hierarchy without a
        // match throws AssertionError.
        while (sslSocketClass.simpleName != "OpenSSLSocketImpl") {
            sslSocketClass = sslSocketClass.superclass
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type " +
                    sslSocket.javaClass)
        }
        return OpenSslSocketAdapter(sslSocketClass)
    }
}
