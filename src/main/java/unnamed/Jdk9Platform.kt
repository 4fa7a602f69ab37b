/*
 * Uses the JDK 9 ALPN API to advertise the requested protocols on an SSL socket and to read back
 * the negotiated one, while hasAlpnSupport reports whether that API is present at runtime.
 */
package unnamed

import javax.net.ssl.SSLSocket

class Jdk9Platform : Platform() {
    override fun configureProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<HttpProtocol>
    ) {
        val sslParameters = sslSocket.sslParameters

        // HTTP_1_0 is left out of the advertised names, and the other protocols keep their given
        // order.
        val names = protocols.filterNot { it === HttpProtocol.HTTP_1_0 }.map { it.protocolName }
                .toTypedArray()
        sslParameters.applicationProtocols = names

        // The fetched parameters are a copy, so the changes take effect only once they are set
        // back on the socket.
        sslSocket.sslParameters = sslParameters
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return try {
            val protocol = sslSocket.applicationProtocol

            when {
                // A null protocol name and an empty one are both reported as null.
                protocol.isNullOrEmpty() -> null
                else -> protocol
            }
        } catch (_: UnsupportedOperationException) {
            null // ALPN is unsupported. Return null.
        }
    }

    companion object {
        /** Whether the JDK 9 ALPN API can be used at runtime.  */
        @JvmStatic
        val hasAlpnSupport: Boolean

        init {
            // A version such as "11" gives true and "8" gives false directly; a non-integer
            // version such as "1.8" falls back to a reflection check for the
            // getApplicationProtocol method.
            hasAlpnSupport = System.getProperty("java.specification.version")
                    ?.toIntOrNull()?.let { it >= 9 }
                    ?: try {
                        SSLSocket::class.java.getMethod("getApplicationProtocol")
                        true
                    } catch (ignored: NoSuchMethodException) {
                        false
                    }
        }
    }
}
