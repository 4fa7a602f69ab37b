/*
 * Abstracts protocol negotiation over different TLS stacks. Callers configure a socket's protocols
 * before the handshake and read the chosen one afterwards.
 */
package unnamed

import javax.net.ssl.SSLSocket

/** What the TLS layer of the running VM offers for protocol negotiation (ALPN). */
abstract class Platform {
    /** Advertises [protocols] on [sslSocket] before its handshake. */
    abstract fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<HttpProtocol>)

    /** The protocol the handshake settled on, or null. */
    abstract fun getSelectedProtocol(sslSocket: SSLSocket): String?
}

/** HTTP versions under their ALPN names. */
enum class HttpProtocol(@JvmField val protocolName: String) {
    /**
     * protocolName is the identifier advertised on the socket and matched against the selected
     * protocol.
     */
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    HTTP_2("h2"),
}
