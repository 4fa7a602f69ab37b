/*
 * Acts as the Muzei host for the app's art source without opening the app. It starts a local HTTP
 * server on a free port, points the app at it through the frames.api.base system property, and
 * marks the active network as able to reach the internet. It then finds the single provider for
 * the Muzei provider intent and asks it to load. It polls until the artwork list is non-empty and
 * stable, then prints each artwork and the intents its command actions would send. The finally
 * block stops the server and restores the property, so later tests in the same JVM see the old
 * value.
 */
package start

import android.app.RemoteAction
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress

/**
 * README start command: plays the Muzei host's part for the app's art source. The app's wallpapers
 * come from a server on 127.0.0.1, and the app is never opened: the host finds the source as Muzei
 * does, asks it to load, lists its artworks and each artwork's actions.
 */
@RunWith(RobolectricTestRunner::class)
class StartMuzei {
    /**
     * Served for any request path containing "wallpapers"; every other path gets an empty JSON
     * array.
     */
    private val wallpapers = """[
        {"name":"Aurora","url":"http://127.0.0.1/aurora.jpg","author":"Ana","collections":"Nature","copyright":"CC BY"},
        {"name":"Dunes","url":"http://127.0.0.1/dunes.jpg","author":"Ben","collections":"Nature,Desert","copyright":"CC BY"}]"""

    @Test
    fun host() {
        // Port 0 lets the OS pick a free port, which is read back from server.address.port. A
        // backlog of 0 means the default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path.contains("wallpapers")) wallpapers else "[]").toByteArray()
            // The declared length is the byte count of the encoded body, which fixes how many
            // bytes the exchange expects.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Saved before it is overwritten, so the finally block can restore it, or clear it if it
        // was unset.
        val base = System.getProperty("frames.api.base")
        System.setProperty("frames.api.base", "http://127.0.0.1:${server.address.port}")
        try {
            val app = RuntimeEnvironment.getApplication()
            val looper = shadowOf(Looper.getMainLooper())

            // The device Muzei runs on is online.
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            // The capability is added through the shadow because a real NetworkCapabilities cannot
            // be built with chosen capabilities here.
            val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)

            // single() fails the test when zero providers, or more than one, answer that action.
            val source = app.packageManager.queryIntentContentProviders(Intent("com.google.android.apps.muzei.api.MuzeiArtProvider"), 0)
                .single().providerInfo
            println("Muzei source: ${source.name} (content://${source.authority})")
            val uri = Uri.parse("content://${source.authority}")
            app.contentResolver.call(uri, "load_requested", null, null)
            var artworks = emptyList<Pair<Long, String>>()
            // Done once the source holds artworks and a poll finds no change.
            waitFor {
                looper.idle()
                val before = artworks
                // Each row becomes its _id paired with a line of the form "title by byline
                // (attribution) persistent_uri". getColumnIndexOrThrow fails on a missing column,
                // and !! fails on a null cursor.
                artworks = app.contentResolver.query(uri, null, null, null, null)!!.use { c ->
                    generateSequence { if (c.moveToNext()) c else null }.map {
                        it.getLong(it.getColumnIndexOrThrow("_id")) to
                            "${it.getString(it.getColumnIndexOrThrow("title"))} by ${it.getString(it.getColumnIndexOrThrow("byline"))} " +
                            "(${it.getString(it.getColumnIndexOrThrow("attribution"))}) ${it.getString(it.getColumnIndexOrThrow("persistent_uri"))}"
                    }.toList()
                }
                // Example: the first poll gives 0 rows, so polling goes on. The second gives 2
                // rows, but the previous poll was empty, so polling goes on. The third gives the
                // same 2 rows, so polling stops.
                artworks.isNotEmpty() && artworks == before
            }
            println("Artworks: ${artworks.size}")
            for ((id, artwork) in artworks) {
                println("  $artwork")
                // The artwork id is passed as the call's string argument. A null bundle or a
                // missing list yields no actions.
                val actions = app.contentResolver.call(uri, "get_command_actions", id.toString(), null)
                    ?.getParcelableArrayList("command_actions", RemoteAction::class.java).orEmpty()
                for (action in actions) {
                    // savedIntent is the intent the PendingIntent was built with, read from the
                    // shadow without sending it.
                    val sent = shadowOf(action.actionIntent).savedIntent
                    println("    action \"${action.title}\": ${sent.action} ${sent.getStringExtra(Intent.EXTRA_TEXT)}")
                }
            }
        } finally {
            server.stop(0)
            if (base == null) System.clearProperty("frames.api.base") else System.setProperty("frames.api.base", base)
        }
    }

    /** Polls until done or 10 s have passed. */
    private fun waitFor(done: () -> Boolean) {
        // The condition is checked before the deadline. When 10 s pass, the method returns without
        // failing, so a timeout shows only as an empty or partial artwork list in the output.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(100)
    }
}
