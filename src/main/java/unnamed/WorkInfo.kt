/*
 * A snapshot of one request's id, state and output, built fresh for each notification.
 */
package unnamed

import androidx.work.Data
import java.util.UUID

/**
 * What an observer sees of a work request: its state and, once it has run, its output.
 */
class WorkInfo(val id: UUID, val state: State, val outputData: Data) {
    enum class State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED;

        /**
         * ENQUEUED and RUNNING can still change; the runtime treats the other three as ends, for
         * cancelling and for dropping network listeners.
         */
        val isFinished: Boolean get() = this == SUCCEEDED || this == FAILED || this == CANCELLED
    }
}
