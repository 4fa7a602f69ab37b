package unnamed

import kotlinx.coroutines.CancellableContinuation

// A sender or receiver suspended on a channel slot.
typealias ChannelWaiter = CancellableContinuation<*>
