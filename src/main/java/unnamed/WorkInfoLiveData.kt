/*
 * A lightweight handle that forwards observation of one request id to the runtime. It holds no
 * state, so separate handles for the same id behave alike.
 */
package unnamed

import android.app.Activity
import java.util.UUID

/**
 * The observable state of one work request.
 */
class WorkInfoLiveData(private val runtime: WorkManagerRuntime, val id: UUID) {
    /** The observer hears the current state now and each change until owner is destroyed. */
    fun observe(owner: Activity, observer: (WorkInfo) -> Unit) {
        runtime.observe(id, owner, observer)
    }
}
