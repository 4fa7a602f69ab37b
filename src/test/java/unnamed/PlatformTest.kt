/*
 * Checks two platform choices on a plain JVM. First, the hidden-API helper falls back to its base
 * class and has no executor. Second, Jdk9Platform sets the ALPN protocol list on a JDK TLS socket
 * and reads back the protocol that was negotiated. For the second check, keytool builds a
 * throwaway PKCS12 key store, and a single background thread serves TLS on a loopback port
 * offering h2 and http/1.1. A client socket configured by the platform then connects to it.
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.security.KeyStore
import java.security.Security
import java.security.cert.X509Certificate
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class PlatformTest {
    /**
     * Each test gets a fresh directory that is deleted afterwards; it holds the generated key
     * store.
     */
    @get:Rule val tmp = TemporaryFolder()

    @Test fun hiddenApiAccessPicksTheBasePlatformOnThisJvm() {
        assertEquals(HiddenApiAccess::class.java, HiddenApiAccess.instance.javaClass)
        assertNull(HiddenApiAccess.instance.executor)
    }

    /**
     * Robolectric puts Conscrypt first among the JVM's providers, and the JDK's TLS can't start
     * with it there, so it steps aside while this test runs.
     */
    @Test fun negotiatesH2OnTheJdkTlsSocket() {
        val conscrypt = Security.getProvider("Conscrypt")
        Security.removeProvider("Conscrypt")
        try {
            negotiate()
        } finally {
            // The provider is put back at position 1, the most preferred, and only if it had been
            // installed before.
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1)
        }
    }

    private fun negotiate() {
        assertTrue(Jdk9Platform.hasAlpnSupport)
        val store = File(tmp.root, "server.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        // Runs the keytool of the running JDK, found under java.home, to create an EC key pair for
        // localhost valid for two days. A nonzero exit code fails the assertion that follows.
        val made = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "server", "-keyalg", "EC", "-dname", "CN=localhost",
            "-validity", "2", "-storetype", "PKCS12", "-keystore", store.path, "-storepass", "secret", "-keypass", "secret",
        ).inheritIO().start().waitFor()
        assertEquals(0, made)
        // Both factories name the SunJSSE provider, so the JDK's own TLS implementation is used
        // whatever other providers are registered.
        val keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply {
            init(KeyStore.getInstance("PKCS12").apply { FileInputStream(store).use { load(it, "secret".toCharArray()) } }, "secret".toCharArray())
        }
        val trustAny = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = Unit
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = Unit
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val tls = SSLContext.getInstance("TLS", "SunJSSE").apply { init(keys.keyManagers, arrayOf(trustAny), null) }
        val loopback = InetAddress.getByName("127.0.0.1")
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // client.
        val server = tls.serverSocketFactory.createServerSocket(0, 1, loopback) as SSLServerSocket
        // The server has to accept and handshake on its own thread while the client handshakes on
        // this one. The future returns the protocol the server agreed to.
        val serverSide = Executors.newSingleThreadExecutor().submit<String> {
            (server.accept() as SSLSocket).use { socket ->
                socket.sslParameters = socket.sslParameters.apply { applicationProtocols = arrayOf("h2", "http/1.1") }
                socket.startHandshake()
                socket.applicationProtocol
            }
        }
        val platform = Jdk9Platform()
        (tls.socketFactory.createSocket(loopback, server.localPort) as SSLSocket).use { client ->
            platform.configureProtocols(client, "localhost", listOf(HttpProtocol.HTTP_1_0, HttpProtocol.HTTP_2, HttpProtocol.HTTP_1_1))
            assertArrayEquals(arrayOf("h2", "http/1.1"), client.sslParameters.applicationProtocols)
            // Before the handshake nothing has been negotiated, so the platform reports null.
            assertNull(platform.getSelectedProtocol(client))
            client.startHandshake()
            assertEquals("h2", platform.getSelectedProtocol(client))
        }
        // get waits for the server thread, which confirms that both ends agreed on h2.
        assertEquals("h2", serverSide.get())
        server.close()
    }
}
