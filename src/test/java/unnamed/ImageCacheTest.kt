/*
 * Tests for the image-loading stack: the fetcher factory, the app's configured loader, and the
 * weak bitmap cache. The loader test serves one small PNG from a local HTTP server and counts the
 * hits. After the first fetch, the same address must be answered from the memory cache and, by a
 * second loader, from the disk cache, without another hit. The cache test clears a weak reference
 * by hand to stand for garbage collection. It then checks how trimming removes the dead entry.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import com.app.dashboard.glassify.MyApplication
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageCacheTest {
    /**
     * The caches are lazies that throw if read. `isInitialized()` staying false proves that
     * creating a fetcher never touches either one.
     */
    @Test fun factoryGivesAFetcherForHttpAndHttpsOnly() {
        val diskCache = lazy<DiskCache> { error("not needed to create a fetcher") }
        val memoryCache = lazy<MemoryCache> { error("not needed to create a fetcher") }
        val factory = HttpUriFetcherFactory(diskCache, memoryCache, true)
        val context = FetchContext(RuntimeEnvironment.getApplication())
        val fetcher = factory.create(Uri.parse("https://127.0.0.1/icon.png"), context) as HttpUriFetcher
        assertEquals("https://127.0.0.1/icon.png", fetcher.url)
        assertTrue(factory.create(Uri.parse("http://127.0.0.1/icon.png"), context) is HttpUriFetcher)
        // Only http and https get a fetcher. A `file` URI or a bare relative name gives null,
        // leaving it to other fetchers.
        assertNull(factory.create(Uri.parse("file:///sdcard/icon.png"), context))
        assertNull(factory.create(Uri.parse("icon.png"), context))
        assertFalse(diskCache.isInitialized() || memoryCache.isInitialized())
    }

    @Test fun appLoaderFetchesAnAddressOnceThenServesItFromItsMemoryAndDiskCaches() {
        // A blank 4×4 ARGB bitmap, PNG-encoded, is the whole response body.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val hits = AtomicInteger()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every request increments `hits`, so the final count shows how many times the network was
        // really used.
        server.createContext("/") { ex -> hits.incrementAndGet(); ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication() as MyApplication
            val url = "http://127.0.0.1:${server.address.port}/icon.png"
            // The same loader the app itself builds, with its memory and disk caches.
            val loader = app.createImageLoader()
            val view = ImageView(app)
            loader.enqueue(ImageLoaderRequest(app).apply { data = url; target(view) }.build())
            waitFor { view.drawable != null }
            // The same image from memory, in a drawable of the request's own.
            val again = ImageLoader.load(loader, ImageLoaderRequest(app).apply { data = url }.build()) as BitmapDrawable
            // The bitmap is shared, but each request is wrapped in its own `BitmapDrawable`.
            assertTrue(again !== view.drawable && again.bitmap === (view.drawable as BitmapDrawable).bitmap)
            // The memory cache is keyed by the URL string itself.
            assertSame(again.bitmap, ((loader.memoryCache.value as MemoryCache).get(url) as BitmapDrawable).bitmap)
            // A freshly created loader has its own memory cache. It still finds the image without
            // a new request, so it came from the disk cache.
            assertNotNull(ImageLoader.load(app.createImageLoader(), ImageLoaderRequest(app).apply { data = url }.build()))
            assertEquals(1, hits.get())
        } finally {
            server.stop(0)
        }
    }

    /**
     * The map behind the cache is read through an unchecked cast, so that a bitmap reference can
     * be cleared by hand.
     */
    @Suppress("UNCHECKED_CAST")
    @Test fun weakCacheReturnsWhatWasPutAndDropsCollectedBitmapsOnTrim() {
        // Entries are stored under `MemoryKey`s, each key holding a list of weak entries with the
        // size passed to `put`.
        val cache = BitmapCache(2)
        val entries = cache.cache as Map<MemoryKey, List<WeakEntry>>
        val kept = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        cache.put(MemoryKey("kept"), kept, emptyMap<String, String>(), 64)
        cache.put(MemoryKey("gone"), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), emptyMap<String, String>(), 16)
        assertSame(kept, cache.get(MemoryKey("kept"))!!.bitmap)

        // What the collector does once nothing else holds the bitmap.
        entries.getValue(MemoryKey("gone"))[0].bitmapRef.clear()
        assertNull(cache.get(MemoryKey("gone")))
        // A trim at level 20 keeps the entry even though its bitmap is gone.
        cache.trimMemory(20)
        assertTrue(MemoryKey("gone") in entries)
        // At level 40 the entry whose bitmap is gone is removed. The live `kept` entry survives
        // the same trim.
        cache.trimMemory(40)
        assertFalse(MemoryKey("gone") in entries)
        assertSame(kept, cache.get(MemoryKey("kept"))!!.bitmap)
    }
}
