/*
 * One class serves several roles, chosen by the constructor. kind records which role: -1 for the
 * database role, -2 for a wrapped value, and the given number otherwise. Only the fields of that
 * role are set.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.impl.model.WorkSpec

/** Merged class; each constructor is one role. */
class AppKeyDao {
    /** DAO role: the app-keys database it reads. */
    @JvmField
    var database: BaseRoomDatabase? = null

    val kind: Int

    /** The object this role works on (toolbar of a menu listener, billing product list...). */
    @JvmField
    var target: Any? = null

    /**
     * Created on first use, so roles that never schedule never make a Handler; posted runnables
     * run on the main thread.
     */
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

    /** Kind 7: the colour picker's saved positions. */
    var prefs: Any? = null

    /** Value role: what it wraps (activity options, a context, the work runtime's network tracker). */
    var value: Any? = null

    constructor(context: Context, kind: Int) {
        this.kind = kind
        // Opens the ColorPickerView preferences in private mode and stores the given kind as is.
        prefs = context.getSharedPreferences("ColorPickerView", Context.MODE_PRIVATE)
    }

    constructor(value: Any?) {
        kind = -2
        this.value = value
    }

    /** Whether the spec's network constraint holds, with value the network tracker. */
    fun isConstrained(spec: WorkSpec, state: NetworkState? = (value as NetworkStateTracker).computeState()): Boolean =
        spec.constraints.requiredNetworkType == NetworkCondition.NOT_REQUIRED || state?.isConnected == true

    fun scheduleWithDelay(delayMillis: Long, runnable: Runnable) {
        handler.postDelayed(runnable, delayMillis)
    }

    companion object {
        @JvmStatic
        var instance: AppKeyDao? = null
    }
}
