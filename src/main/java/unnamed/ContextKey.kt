package unnamed

import kotlinx.coroutines.ThreadContextElement

// A context element that installs its value on the thread that runs the coroutine.
typealias ContextKey = ThreadContextElement<*>
