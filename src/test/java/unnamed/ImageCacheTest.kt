package unnamed

import android.graphics.Bitmap
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageCacheTest {
    @Test fun factoryGivesAFetcherForHttpAndHttpsOnly() {
        val diskCache = lazy<DiskCache> { error("not needed to create a fetcher") }
        val memoryCache = lazy<MemoryCache> { error("not needed to create a fetcher") }
        val factory = HttpUriFetcherFactory(diskCache, memoryCache, true)
        val context = FetchContext(RuntimeEnvironment.getApplication())
        val fetcher = factory.create(Uri.parse("https://127.0.0.1/icon.png"), context) as HttpUriFetcher
        assertEquals("https://127.0.0.1/icon.png", fetcher.url)
        assertTrue(factory.create(Uri.parse("http://127.0.0.1/icon.png"), context) is HttpUriFetcher)
        assertNull(factory.create(Uri.parse("file:///sdcard/icon.png"), context))
        assertNull(factory.create(Uri.parse("icon.png"), context))
        assertFalse(diskCache.isInitialized() || memoryCache.isInitialized())
    }

    @Suppress("UNCHECKED_CAST")
    @Test fun weakCacheReturnsWhatWasPutAndDropsCollectedBitmapsOnTrim() {
        val cache = BitmapCache(2)
        val entries = cache.cache as Map<MemoryKey, List<WeakEntry>>
        val kept = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        cache.put(MemoryKey("kept"), kept, emptyMap<String, String>(), 64)
        cache.put(MemoryKey("gone"), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), emptyMap<String, String>(), 16)
        assertSame(kept, cache.get(MemoryKey("kept"))!!.bitmap)

        // What the collector does once nothing else holds the bitmap.
        entries.getValue(MemoryKey("gone"))[0].bitmapRef.clear()
        assertNull(cache.get(MemoryKey("gone")))
        cache.trimMemory(20)
        assertTrue(MemoryKey("gone") in entries)
        cache.trimMemory(40)
        assertFalse(MemoryKey("gone") in entries)
        assertSame(kept, cache.get(MemoryKey("kept"))!!.bitmap)
    }
}
