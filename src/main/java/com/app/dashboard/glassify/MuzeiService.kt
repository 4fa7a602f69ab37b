/*
 * Serves Muzei artwork and refreshes it through a lazily created ArtworkUpdater. d() runs the
 * refresh only when the "functional_dashboard" preference is on and a network is available. When
 * "refresh_muzei_on_wifi_only" is set, the active network must also be Wi-Fi. onLowMemory asks the
 * same updater to trim memory, so both paths share one instance. b() returns one share action per
 * artwork, or the default actions when there is no context.
 */
package com.app.dashboard.glassify

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.app.RemoteActionCompat
import androidx.core.graphics.drawable.IconCompat
import com.google.android.apps.muzei.api.provider.Artwork
import com.google.android.apps.muzei.api.provider.MuzeiArtProvider
import dev.ralvirex.frames.R
import unnamed.ArtworkUpdater
import unnamed.ContextExtensions
import unnamed.IndexedLambda
import unnamed.PrefsHolder

class MuzeiService : MuzeiArtProvider() {

    companion object {
        const val ZERO_FLAG = 0
    }

    override fun d() {
        // A null context makes prefs null, so the whole refresh is skipped.
        val prefs = context?.let { PrefsHolder(it) }
        if (prefs != null) {
            val sharedPreferences = prefs.preferences
            // Defaults to true, so the refresh runs unless the preference was explicitly set to
            // false.
            if (sharedPreferences.getBoolean("functional_dashboard", true)) {
                val currentContext = context
                if (currentContext != null && ContextExtensions.isNetworkAvailable(currentContext)) {
                    val prefsVal = sharedPreferences.getBoolean("refresh_muzei_on_wifi_only", false)
                    // When false, the else branch refreshes on any available network.
                    if (prefsVal) {
                        // Only refresh when the active network is Wi-Fi
                        val context = context
                        // True only when an active network exists and its capabilities report
                        // Wi-Fi transport; any null lookup or exception along the way yields
                        // false, so the refresh is skipped rather than failing.
                        val reqNetwork = if (context != null) {
                            var connectivityManager: ConnectivityManager? = try {
                                context.getSystemService(ConnectivityManager::class.java)
                            } catch (e: Exception) {
                                null
                            }
                            // Falls back to the string-keyed service lookup when the class-based
                            // lookup threw or returned null.
                            if (connectivityManager == null) {
                                connectivityManager = try {
                                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                                } catch (e: Exception) {
                                    null
                                }
                            }
                            if (connectivityManager != null) {
                                try {
                                    val activeNetwork = connectivityManager.activeNetwork
                                    if (activeNetwork != null) {
                                        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                                        // e.g. on cellular only, hasTransport(TRANSPORT_WIFI) is
                                        // false and no update runs; null capabilities also give
                                        // false.
                                        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                                    } else {
                                        false
                                    }
                                } catch (e: Exception) {
                                    false
                                }
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                        if (reqNetwork) {
                            (sourceLazy.value as ArtworkUpdater).update(this.context, prefs)
                        }
                    } else {
                        (sourceLazy.value as ArtworkUpdater).update(context, prefs)
                    }
                }
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Uses the same lazy instance as the refresh, so a low-memory call before any refresh
        // creates the updater first.
        ArtworkUpdater.trimMemory(sourceLazy.value as ArtworkUpdater)
    }

    /**
     * Initialised at construction despite its position; the lazy defers building the updater until
     * the first refresh or low-memory call.
     */
    val sourceLazy: Lazy<Any?> = lazy(IndexedLambda(14))

    override fun b(artwork: Artwork): List<RemoteActionCompat> {
        if (context == null) {
            return super.b(artwork)
        }
        val context = context
        val shareAction =
            if (context == null) null
            else {
                val actionTitle = context.getString(R.string.share)
                val shareIntent =
                    Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        // Fills share_text with the artwork's e and f values (empty string when
                        // null), the app name and a store link built from the package name.
                        putExtra(
                            Intent.EXTRA_TEXT,
                            context.getString(
                                R.string.share_text,
                                artwork.e ?: "",
                                artwork.f ?: "",
                                ContextExtensions.getAppName(context),
                                "https://play.google.com/store/apps/details?id=${context.packageName ?: ""}"
                            )
                        )
                        // Lets the activity start in a new task when the intent is fired from
                        // outside an activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                // The share title doubles as the action's content description.
                RemoteActionCompat(
                    IconCompat.createWithResource(context.resources, context.packageName, R.drawable.ic_share),
                    actionTitle,
                    actionTitle,
                    PendingIntent.getActivity(
                        context,
                        0,
                        shareIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }
        // Yields an empty list if shareAction is null, otherwise a single-element list.
        return listOfNotNull(shareAction)
    }
}
