/*
 * Starts the app process and supplies the image loader. attachBaseContext first lets
 * ContextExtensions prepare the context. Then, on VMs without native multidex support, it installs
 * extra dex files from the APK's source directory. onCreate runs the platform setup before
 * AppInitializer. As ImageLoaderFactory it builds one loader: a dispatcher capped at six requests,
 * the default settings with hardware bitmaps off, and memory and disk caches that are created
 * lazily.
 */
package com.app.dashboard.glassify

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import java.io.File
import unnamed.AppInitializer
import unnamed.ContextExtensions
import unnamed.DispatcherBuilder
import unnamed.DispatcherProvider
import unnamed.ImageLoader
import unnamed.ImageLoaderBuilder
import unnamed.ImageLoaderConfig
import unnamed.ImageLoaderFactory
import unnamed.ImageLoaderLambda
import unnamed.MultiDexHelper
import unnamed.SerialDispatcher

open class MyApplication : Application(), ImageLoaderFactory {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    val instanceId: String = "00000000-0000-0000-0000-000000000000"

    override fun attachBaseContext(base: Context?) {
        // Runs before super.attachBaseContext, so the preparation sees the raw base context.
        base?.let { ContextExtensions.prepareContext(it) }
        installMultiDex(base)
    }

    fun installMultiDex(base: Context?) {
        // Must come first: reading applicationInfo below goes through the attached base context.
        super.attachBaseContext(base)
        if (!MultiDexHelper.isVmMultidexCapable) {
            try {
                var info: ApplicationInfo? = null
                try {
                    // A RuntimeException here is swallowed; info stays null and the install is
                    // skipped.
                    info = applicationInfo
                } catch (ignored: RuntimeException) {
                }
                if (info != null) {
                    val sourceDir = info.sourceDir
                    MultiDexHelper.install(this, File(sourceDir), File(info.dataDir))
                }
            } catch (e: Exception) {
                val message = e.message
                // Any install failure aborts startup; only the original message survives in the
                // new exception's text.
                throw RuntimeException("MultiDex installation failed ($message).")
            }
        }
    }

    override fun onCreate() {
        // Platform onCreate runs through initCore before the app-wide initializer.
        initCore()
        AppInitializer.initialize()
    }

    fun initCore() {
        super.onCreate()
    }

    override fun createImageLoader(): ImageLoader {
        val io = SerialDispatcher()
        synchronized(io) {
            // Each limit is set under the dispatcher's lock and followed by promoteAndExecute.
            // With 6 in total and 6 per host, a single host can take every slot.
            io.maxRequests = 6
        }
        io.promoteAndExecute()
        synchronized(io) {
            io.maxRequestsPerHost = 6
        }
        io.promoteAndExecute()
        val defaultDispatchers = DispatcherBuilder()
        defaultDispatchers.dispatcher = io
        val dispatchers = DispatcherProvider(defaultDispatchers)

        val builder = ImageLoaderBuilder(this)
        // Throws ClassCastException if the builder's defaults are not an ImageLoaderConfig.
        val oldPolicy = builder.defaults as ImageLoaderConfig
        // Same defaults, with hardware bitmaps turned off
        builder.defaults = ImageLoaderConfig(
            oldPolicy.interceptorDispatcher,
            oldPolicy.fetcherDispatcher,
            oldPolicy.decoderDispatcher,
            oldPolicy.transformationDispatcher,
            oldPolicy.transitionFactory,
            oldPolicy.precision,
            oldPolicy.bitmapConfig,
            false,
            oldPolicy.allowRgb565,
            oldPolicy.placeholder,
            oldPolicy.error,
            oldPolicy.fallback,
            oldPolicy.memoryCachePolicy,
            oldPolicy.diskCachePolicy,
            oldPolicy.networkCachePolicy
        )
        // lazyOf is already initialised, so the dispatcher provider is fixed now rather than on
        // first use.
        builder.callFactoryLazy = lazyOf(dispatchers)
        // Index 0 builds the memory cache and 1 the disk cache, each only when the loader first
        // needs it.
        builder.memoryCacheLazy = lazy(ImageLoaderLambda(this, 0))
        builder.diskCacheLazy = lazy(ImageLoaderLambda(this, 1))
        return builder.build()
    }
}
