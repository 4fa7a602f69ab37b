package unnamed

/** An operation's effect that has nothing to run, finished right after it is registered. */
class OperationSignal(operation: FragmentOperation, signal: CancellationSignal) : EffectInfo(operation, signal)
