/*
 * Builds one shared image loader and runs image requests through it. ImageLoaders.get creates the
 * loader on its first call, from the Application when it implements ImageLoaderFactory and
 * otherwise from ImageLoaderBuilder's defaults; later calls return that same instance. A caller
 * fills an ImageLoaderRequest and builds it into an ImageRequest. It then passes that to enqueue,
 * which shows the placeholder at once, runs execute on the dispatcher keyed by the URL's host and
 * posts the result back to the main thread for deliver. The memory cache is lazy and is created on
 * the first load that reads it.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Implemented by an Application that builds the app-wide image loader itself. */
interface ImageLoaderFactory {
    fun createImageLoader(): ImageLoader
}

/** The app-wide image loader, built once from the Application when it is a factory. */
object ImageLoaders {
    private var loader: ImageLoader? = null

    @JvmStatic
    @Synchronized
    fun get(context: Context): ImageLoader = loader ?: run {
        // The loader is built from the application context, not the caller's, so it can outlive
        // any screen that asked for it.
        val app = context.applicationContext
        ((app as? ImageLoaderFactory)?.createImageLoader() ?: ImageLoaderBuilder(app).build()).also { loader = it }
    }
}

/** Request defaults; the cache policies say whether each cache is read and written. */
class ImageLoaderConfig(
    val interceptorDispatcher: CoroutineDispatcher = Dispatchers.Unconfined,
    val fetcherDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val decoderDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val transformationDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val transitionFactory: Long = 0L,
    val precision: Int = 0,
    val bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888,
    val allowHardware: Boolean = true,
    val allowRgb565: Boolean = false,
    val placeholder: Drawable? = null,
    val error: Drawable? = null,
    val fallback: Drawable? = null,
    val memoryCachePolicy: Boolean = true,
    val diskCachePolicy: Boolean = true,
    val networkCachePolicy: Boolean = true,
)

class ImageLoaderBuilder(context: Context) {
    /**
     * Falls back to the given context itself when it has no application context.
     */
    private val context: Context = context.applicationContext ?: context
    var defaults = ImageLoaderConfig()
    /**
     * Lazy, so the dispatcher provider is only built on the first enqueue.
     */
    var callFactoryLazy: Lazy<DispatcherProvider> = lazy { DispatcherProvider(DispatcherBuilder()) }
    var memoryCacheLazy: Lazy<Any> = lazy(ImageLoaderLambda(this.context, 0))
    var diskCacheLazy: Lazy<Any> = lazy(ImageLoaderLambda(this.context, 1))

    fun build() = ImageLoader(context, defaults, callFactoryLazy, memoryCacheLazy, diskCacheLazy)
}

/** Kind 0 builds the memory cache (up to 64 images), kind 1 the disk cache in its directory. */
class ImageLoaderLambda(private val context: Context, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // LruCache counts each entry as 1 by default, so this holds 64 images whatever their byte
        // size.
        0 -> object : LruCache<String, Drawable>(64), MemoryCache {}
        else -> object : DiskCache {
            // The directory is created when the disk cache object is first built.
            override val directory = File(context.cacheDir, "image_cache").apply { mkdirs() }
        }
    }
}

/** A request being built: what to load, where to show it, and how. */
class ImageLoaderRequest(private val context: Context) {
    var data: Any? = null
    var placeholder: Drawable? = null
    var listener: ((Drawable?) -> Unit)? = null
    /** What the target resolved (lifecycle, size, scale); callers clear them after setting a target. */
    var resolvedLifecycle: Any? = null
    var resolvedSizeResolver: Any? = null
    var resolvedScale: Any? = null
    private var target: ImageView? = null
    private var crossfade = false

    fun target(view: ImageView) {
        target = view
    }

    fun crossfade() {
        crossfade = true
    }

    /**
     * Copies the current fields into the request, so setting builder fields afterwards does not
     * change a request that is already built.
     */
    fun build() = ImageRequest(context, data, target, crossfade, placeholder, listener)
}

class ImageRequest(
    val context: Context,
    val data: Any?,
    val target: ImageView?,
    val crossfade: Boolean,
    val placeholder: Drawable?,
    val listener: ((Drawable?) -> Unit)?,
)

/**
 * Loads files, drawable ids and web images (through HttpUriFetcherFactory's fetcher: memory cache,
 * then disk cache, then network, run on the HTTP dispatcher) and shows them in the request's target
 * on the main thread.
 */
class ImageLoader(
    val context: Context,
    val defaults: ImageLoaderConfig,
    val callFactory: Lazy<DispatcherProvider>,
    val memoryCache: Lazy<Any>,
    val diskCache: Lazy<Any>,
) {
    /**
     * Bound to the main looper so that deliver touches views only on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Casts on every access, so memoryCache must produce a MemoryCache; ImageLoaderBuilder's kind
     * 0 lambda does.
     */
    private val memory: MemoryCache get() = memoryCache.value as MemoryCache
    private val fetchContext = FetchContext(context, defaults)

    @Suppress("UNCHECKED_CAST")
    private val fetchers = HttpUriFetcherFactory(diskCache as Lazy<DiskCache>, memoryCache as Lazy<MemoryCache>, defaults.diskCachePolicy)

    fun enqueue(request: ImageRequest) {
        // The placeholder is shown at once, before the background load; the request's own
        // placeholder wins over the default one.
        request.target?.setImageDrawable(request.placeholder ?: defaults.placeholder)
        // The host picks the dispatcher queue. Data that is not a string, or a path such as
        // "/sdcard/a.png" whose Uri has no host, is queued under "".
        val host = (request.data as? String)?.let { Uri.parse(it).host } ?: ""
        callFactory.value.dispatcher.enqueue(host, Runnable {
            val result = execute(request)
            // execute runs off the main thread; only its result is handed back to the main thread.
            mainHandler.post { deliver(request, result) }
        })
    }

    /** Loads the request's image on the calling thread; the error drawable when loading fails. */
    fun execute(request: ImageRequest): Drawable? {
        // Null data never reaches the cache or a fetcher and gets the fallback drawable.
        val data = request.data ?: return defaults.fallback
        // A string goes through a fetcher only when the factory gives one for its Uri; otherwise
        // it is treated as a file path below.
        val fetcher = (data as? String)?.let { fetchers.create(Uri.parse(it), fetchContext) }
        // A thrown exception and a null result both end in defaults.error, and the memory-cache
        // steps below do not run for fetched images.
        if (fetcher != null) return try { fetcher.fetch() } catch (e: Exception) { null } ?: defaults.error
        // The key is the data's text: the path for a File, the decimal number for a drawable id.
        val key = data.toString()
        if (defaults.memoryCachePolicy) memory.get(key)?.let { return it.ownCopy() }
        val drawable = try {
            // An Int is read as a drawable resource id; a File or path string is read fully and
            // decoded; any other type yields null.
            when (data) {
                is Int -> context.getDrawable(data)
                is File -> fetchContext.decode(data.readBytes())
                is String -> fetchContext.decode(File(data).readBytes())
                else -> null
            }
        } catch (e: Exception) {
            null
        } ?: return defaults.error
        // The cache keeps its own copy, and the caller gets the original.
        if (defaults.memoryCachePolicy) memory.put(key, drawable.ownCopy())
        return drawable
    }

    private fun deliver(request: ImageRequest, drawable: Drawable?) {
        val target = request.target
        if (target != null) {
            target.setImageDrawable(drawable)
            if (request.crossfade && drawable != null) {
                // The crossfade applies only to a loaded image: it starts invisible and fades in
                // over transitionFactory ms, or 100 ms when that is 0 or less, as in the default
                // config.
                target.alpha = 0f
                target.animate().alpha(1f).setDuration(if (defaults.transitionFactory > 0) defaults.transitionFactory else 100L)
            }
        }
        // The listener runs after the target is updated, on the main thread, and also when
        // drawable is null.
        request.listener?.invoke(drawable)
    }

    companion object {
        /**
         * Runs execute on the calling thread and blocks it until the image is loaded.
         */
        @JvmStatic
        fun load(loader: ImageLoader, request: ImageRequest): Drawable? = loader.execute(request)
    }
}
