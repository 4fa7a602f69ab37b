package unnamed

/**
 * A chain of work requests handed to the runtime together.
 */
abstract class WorkContinuation
