/*
 * Implements SupportSQLiteOpenHelper by forwarding to a FrameworkOpenHelper that is created only
 * when first needed. close and the write-ahead-logging setter reach it only if it already exists,
 * so neither call creates it.
 */
package unnamed

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

class DatabaseOpenHelper(
  @JvmField val context: Context,
  @JvmField val name: String?,
  @JvmField val callback: DatabaseCallback,
  @JvmField val useAsync: Boolean,
  @JvmField val isEncrypted: Boolean
) : SupportSQLiteOpenHelper {

  @JvmField
  val delegate: Lazy<*> = lazy(LazyFactory(2, this))
  @JvmField
  var writeAheadLogging: Boolean = false


  override fun close() {
    if (delegate.isInitialized()) {
      (delegate.value as FrameworkOpenHelper).close()
    }
  }

  /**
   * Reading value here creates the delegate if needed; the true argument asks it for a writable
   * database.
   */
  override fun getWritableDatabase(): SupportSQLiteDatabase = (delegate.value as FrameworkOpenHelper).getDatabase(true)

  override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
    if (delegate.isInitialized()) {
      (delegate.value as FrameworkOpenHelper).setWriteAheadLoggingEnabled(enabled)
    }
    // The flag is stored whether or not the delegate has been created yet.
    writeAheadLogging = enabled
  }
}
