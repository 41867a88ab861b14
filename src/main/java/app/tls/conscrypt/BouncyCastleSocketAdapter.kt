/*
 * Adapts Bouncy Castle JSSE sockets for ALPN, reading and writing protocols through BCSSLSocket's
 * own accessors. FACTORY lets a LazySocketAdapter choose this adapter only when Bouncy Castle is
 * available and the socket is a BCSSLSocket.
 */
package app.tls.conscrypt

import app.tls.BouncyCastleSupport
import app.tls.ProtocolSupport
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import org.bouncycastle.jsse.BCSSLSocket

internal class BouncyCastleSocketAdapter : SocketAdapter {
    companion object {
        val FACTORY: LazySocketAdapter.SocketAdapterFactory = object :
            LazySocketAdapter.SocketAdapterFactory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                BouncyCastleSupport.isSupported && sslSocket is BCSSLSocket

            override fun createAdapter(sslSocket: SSLSocket) = BouncyCastleSocketAdapter()
        }
    }

    override fun isSupported() = BouncyCastleSupport.isSupported

    override fun isSupportedSocket(sslSocket: SSLSocket) = sslSocket is BCSSLSocket

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The cast assumes the caller already matched the socket with isSupportedSocket; any other
        // socket type throws ClassCastException here.
        val protocol =
            (sslSocket as BCSSLSocket).applicationProtocol
        return if (protocol == null || protocol == "") null else protocol
    }

    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // Sockets of other types are left unchanged rather than failing.
        if (isSupportedSocket(sslSocket)) {
            val bcSocket = sslSocket as BCSSLSocket
            val parameters = bcSocket.parameters

            val names = ProtocolSupport.protocolNames(protocols).toTypedArray()

            // Names keep the order of the given protocols and only take effect once the parameters
            // are written back on the next line.
            parameters.applicationProtocols = names
            bcSocket.parameters = parameters
        }
    }
}
