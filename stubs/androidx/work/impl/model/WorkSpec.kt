// Stand-in for androidx.work.impl.model.WorkSpec: the stored description of one work request.
package androidx.work.impl.model

import androidx.work.Data
import unnamed.JobConstraints
import unnamed.WorkInfo

class WorkSpec(@JvmField val id: String, @JvmField val workerClassName: String) {
    @JvmField var state: WorkInfo.State = WorkInfo.State.ENQUEUED
    @JvmField var input: Data = Data.EMPTY
    @JvmField var output: Data = Data.EMPTY
    @JvmField var initialDelay: Long = 0L
    @JvmField var constraints: JobConstraints = JobConstraints()
    @JvmField var expedited: Boolean = false
    @JvmField var lastEnqueueTime: Long = 0L

    /** A spec under a new id with the settings of another one. */
    constructor(newId: String, other: WorkSpec) : this(newId, other.workerClassName) {
        state = other.state
        input = other.input
        output = other.output
        initialDelay = other.initialDelay
        constraints = other.constraints
        expedited = other.expedited
    }
}
