/*
 * Wraps common Context lookups so that callers get defaults instead of exceptions. A missing
 * boolean resource gives the default, an unknown drawable or xml name gives null, a link that
 * cannot be opened gives false, and a missing network service reads as offline. prepareContext
 * rewrites the resources' configuration in place, so run it before resources are read.
 */
package unnamed

import android.content.Context
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.util.Locale

/** Context helpers the app's screens, workers and services share. */
object ContextExtensions {
    @JvmStatic
    fun getStringArray(context: Context, id: Int): Array<String> = context.resources.getStringArray(id)

    @JvmStatic
    fun getFormattedString(context: Context, id: Int, vararg args: Any?): String = context.getString(id, *args)

    @JvmStatic
    fun getBooleanResource(context: Context, id: Int, defaultValue: Boolean): Boolean =
        try { context.resources.getBoolean(id) } catch (e: Exception) { defaultValue }

    /** A drawable resource of this app found by name, or null when there is none. */
    @JvmStatic
    fun getDrawableByName(context: Context, name: String): Drawable? {
        // getIdentifier returns 0 when no resource has that name, hence 0 means absent.
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id == 0) null else context.getDrawable(id)
    }

    /** Hands the parser of an xml resource to block, closing it afterwards. */
    @JvmStatic
    fun parseXml(context: Context, id: Int, block: (Any?) -> Any?) {
        // use closes the parser even when block throws.
        context.resources.getXml(id).use { block(it) }
    }

    /** The icon pack's appfilter.xml from res/xml, or null when the pack has none. */
    @JvmStatic
    fun getAppFilterParser(context: Context): XmlResourceParser? {
        val id = context.resources.getIdentifier("appfilter", "xml", context.packageName)
        return if (id == 0) null else context.resources.getXml(id)
    }

    @JvmStatic
    fun getPreferences(context: Context): PrefsHolder = PrefsHolder(context)

    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // Checks only that the active network claims internet capability, not that it is validated
        // or reachable.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Opens url in whatever app handles it; false when none does. */
    @JvmStatic
    fun openUrl(context: Context, url: String): Boolean = try {
        context.openLink(url)
        true
    } catch (e: Exception) {
        false
    }

    /** Applies the language picked in the app's settings ("app_locale") to the base context. */
    @JvmStatic
    fun prepareContext(context: Context): Context {
        val tag = PrefsHolder(context).prefs.getString("app_locale", null)
        // A missing or empty tag leaves the system language in place.
        if (tag.isNullOrEmpty()) return context
        val locale = Locale.forLanguageTag(tag)
        // Also changes the JVM default locale, which affects all later locale-dependent formatting
        // in the process.
        Locale.setDefault(locale)
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        // updateConfiguration changes this context's Resources in place, and the same context is
        // returned.
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context
    }
}
