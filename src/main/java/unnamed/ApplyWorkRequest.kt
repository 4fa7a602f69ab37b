/*
 * A plain value holding what building a one-time request produces; BuiltWorkRequest names the same
 * type.
 */
package unnamed

import androidx.work.impl.model.WorkSpec
import java.util.UUID

/**
 * A built one-time work request: its id, its spec and its tags.
 */
class ApplyWorkRequest(val id: UUID, val workSpec: WorkSpec, val tags: Set<*>)

typealias BuiltWorkRequest = ApplyWorkRequest
