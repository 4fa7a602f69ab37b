package unnamed

/** The callback a contract's parsed result goes to. */
typealias DialogCallback = ResultCallback
