/*
 * Builds WorkConfig from itself, and reports which supported launchers are installed, one pair per
 * Launcher entry in declaration order.
 */
package unnamed

/**
 * Builder of the work runtime's configuration.
 */
class ColorList {
    fun build(): WorkConfig = WorkConfig(this)

    companion object {
        /** Each launcher the pack supports, paired with whether it is installed. */
        @JvmStatic
        fun getLaunchers(context: android.content.Context): List<Pair<Launcher, Boolean>> =
            Launcher.entries.map { it to PackageChecker.isInstalled(context, it.packageName) }
    }
}
