package unnamed

import androidx.sqlite.db.SupportSQLiteOpenHelper

/** DatabaseOpenHelper's name for the open-helper callback. */
typealias DatabaseCallback = SupportSQLiteOpenHelper.Callback
