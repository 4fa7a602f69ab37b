/*
 * Builds the framework open helper behind a DatabaseOpenHelper on first use. It chooses the file
 * path from the helper's name and flags and carries over its write-ahead setting. Any kind other
 * than 2 throws.
 */
package unnamed

import java.io.File

/** Lazy initializer; kind 2 builds the framework helper of a DatabaseOpenHelper. */
class LazyFactory(@JvmField val kind: Int, @JvmField val owner: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        2 -> {
            // The cast fails unless owner is a DatabaseOpenHelper.
            val helper = owner as DatabaseOpenHelper
            // The fourth configuration flag (stored as useAsync) puts a named database in the
            // no-backup directory.
            val name = if (helper.name != null && helper.useAsync) File(helper.context.noBackupFilesDir, helper.name).absolutePath else helper.name
            FrameworkOpenHelper(helper.context, name, helper.callback).also {
                // A write-ahead flag set before the helper existed is applied now.
                it.setWriteAheadLoggingEnabled(helper.writeAheadLogging)
            }
        }
        else -> throw IllegalArgumentException("No lazy value of kind $kind")
    }
}
