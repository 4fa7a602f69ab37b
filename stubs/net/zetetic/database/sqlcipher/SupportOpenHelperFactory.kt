// Stand-in for SQLCipher's net.zetetic.database.sqlcipher.SupportOpenHelperFactory. SQLCipher's
// native library can't load on this JVM, so this factory opens the database through the plain
// framework helper (the project's SqliteOpenHelperFactory): the file is NOT encrypted, and the
// passphrase is kept but not used.
package net.zetetic.database.sqlcipher

import androidx.sqlite.db.SupportSQLiteOpenHelper
import unnamed.SqliteOpenHelperFactory

class SupportOpenHelperFactory(@JvmField val password: ByteArray) : SupportSQLiteOpenHelper.Factory {

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        SqliteOpenHelperFactory().create(configuration)
}
