package unnamed

import android.os.Handler
import android.os.Looper

/** Merged class; each constructor is one role. */
class AppKeyDao {
    /** DAO role: the app-keys database it reads. */
    @JvmField
    var database: ss0? = null

    val kind: Int

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** DAO role of the app-keys database (DatabaseHelper_Impl sets database). */
    constructor() {
        kind = -1
    }

    /**
     * Kind 11: the work runtime's runnable scheduler, running delayed work starts on the main looper.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    fun scheduleWithDelay(delayMillis: Long, runnable: Runnable) {
        handler.postDelayed(runnable, delayMillis)
    }
}
