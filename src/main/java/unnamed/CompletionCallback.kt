package unnamed

/** Kinds 2 and 3 of TaskRunner: work run when a fragment effect is over. */
typealias CompletionCallback = TaskRunner
