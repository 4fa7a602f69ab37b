package unnamed

import kotlinx.coroutines.CoroutineScope

/** The scope a coroutine block such as DatabaseAccessLambda runs in. */
typealias LaunchScope = CoroutineScope
