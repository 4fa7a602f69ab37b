// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper (the open-helper contract of the androidx
// SQLite library): only the members the project calls. Its implementations are the project's
// DatabaseOpenHelper over android.database.sqlite.SQLiteOpenHelper.
package androidx.sqlite.db;

import android.content.Context;

public interface SupportSQLiteOpenHelper {

    SupportSQLiteDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);

    void close();

    /** Told when the database is created, upgraded and opened. */
    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        /**
         * Abstract here, so every callback must define it, whereas the library's onOpen has an
         * empty default body.
         */
        public abstract void onOpen(SupportSQLiteDatabase db);
    }

    /**
     * What a helper is built from: context, database name, callback, whether the file goes to the
     * no-backup directory, and whether data may be lost on recovery.
     */
    final class Configuration {
        public final Context a;
        public final String b;
        public final Callback c;
        public final boolean d;
        public final boolean e;

        public Configuration(Context context, String name, Callback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
            a = context;
            b = name;
            c = callback;
            d = useNoBackupDirectory;
            e = allowDataLossOnRecovery;
        }
    }

    interface Factory {
        SupportSQLiteOpenHelper create(Configuration configuration);
    }
}
