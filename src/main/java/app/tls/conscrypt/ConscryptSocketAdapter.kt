/*
 * Adapts Conscrypt-backed SSLSockets to k_2 through the Conscrypt API, and exposes FACTORY so
 * LazySocketAdapter can build one on demand. Each socket method first checks
 * Conscrypt.isConscrypt, so other sockets are left untouched and b returns null for them.
 */
package app.tls.conscrypt

import e8.d_2
import e8.h_2
import app.tls.conscrypt.k_2
import javax.net.ssl.SSLSocket
import okhttp3.t
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : k_2 {
    override fun c(): Boolean {
        return d_2.e
    }

    override fun a(socket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(socket)
    }

    override fun d(socket: SSLSocket, hostname: String?, protocols: List<t>) {
        if (a(socket)) {
            // Session tickets are switched on before the application protocols from h_2.a_2.a are
            // set.
            Conscrypt.setUseSessionTickets(socket, true)
            Conscrypt.setApplicationProtocols(socket, h_2.a_2.a(protocols).toTypedArray())
        }
    }

    override fun b(socket: SSLSocket): String? {
        return if (a(socket)) Conscrypt.getApplicationProtocol(socket) else null
    }

    companion object {
        val FACTORY = object : LazySocketAdapter.SocketAdapterFactory {
            override fun matchesSocket(socket: SSLSocket): Boolean {
                // An adapter is created only when both d_2.a_2.b() and the Conscrypt check pass.
                return d_2.a_2.b() && Conscrypt.isConscrypt(socket)
            }

            override fun createAdapter(socket: SSLSocket): k_2 {
                return ConscryptSocketAdapter()
            }
        }
    }
}
