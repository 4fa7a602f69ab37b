/*
 * Combines two helpers. One is an argument handler whose addField falls back to appendPart, and
 * appendPart throws unless a subclass overrides it. The other is a pair of static checks for
 * whether a package is installed.
 */
package unnamed

/**
 * Puts one argument of a call into the request being built. [addField] is the entry for every
 * handler; handlers of multipart parts override [appendPart] instead.
 */
abstract class PackageChecker {
    /**
     * A handler that overrides neither method throws UnsupportedOperationException, which names
     * its class.
     */
    open fun addField(builder: RequestBuilder, value: Any?) = appendPart(builder, value)

    open fun appendPart(builder: RequestBuilder, value: Any?): Unit =
        throw UnsupportedOperationException("${javaClass.name} adds no part")

    companion object {
        /** Whether the app with packageName is installed on the device. */
        @JvmStatic
        fun isInstalled(context: android.content.Context, packageName: String): Boolean = try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // next line means the package exists.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
            false
        }

        // Same answer as isInstalled, under a second name.
        @JvmStatic
        fun isAppInstalled(context: android.content.Context, packageName: String): Boolean = isInstalled(context, packageName)
    }
}
