package unnamed

/** Merged class; each constructor is one role. */
class AppKeyDao {
    /** DAO role: the app-keys database it reads. */
    @JvmField
    var database: ss0? = null

    /** DAO role of the app-keys database (DatabaseHelper_Impl sets database). */
    constructor()
}
