/*
 * Configures ALPN on platform TLS sockets through the Android 10+ APIs and reads back the
 * negotiated protocol. configureTls writes the protocol names into the socket's SSL parameters
 * before the handshake. getSelectedProtocol reads the result afterwards and returns null when
 * nothing was chosen.
 */
package app.tls.conscrypt

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import androidx.appcompat.widget.q_2
import app.tls.ProtocolSupport
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol

/**
 * Android 10 and up use the official Google class directly.
 */
@SuppressLint("NewApi")
internal class AndroidSocketAdapter :
    SocketAdapter {
    companion object {
        /**
         * Evaluated on each access from the running platform: true only on Android at API level Q
         * (29) or above.
         */
        private val isSupported: Boolean
            get() = ProtocolSupport.isAndroid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    }

    override fun isSupported(): Boolean {
        return isSupported
    }

    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(sslSocket)
    }

    @SuppressLint("NewApi")
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val protocol = sslSocket.applicationProtocol
        // An empty string is treated like no negotiation, so callers see either null or a real
        // protocol name.
        return if (protocol == null || protocol == "") null else protocol
    }

    @SuppressLint("NewApi")
    override fun configureTls(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        try {
            q_2.r(sslSocket)

            // The parameters are edited on a local object and only reach the socket when assigned
            // back below.
            val sslParameters = sslSocket.sslParameters

            val names = ProtocolSupport.protocolNames(protocols).toTypedArray()

            sslParameters.applicationProtocols = names

            sslSocket.sslParameters = sslParameters
        } catch (iae: IllegalArgumentException) {
            // Rethrown as IOException so this failure goes through the caller's I/O error handling
            // instead of escaping as an unchecked exception.
            throw IOException("Android internal error", iae)
        }
    }
}
