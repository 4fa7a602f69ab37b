/*
 * Wraps a waiter so a slot holding it can be told apart from a slot holding the waiter itself.
 */
package unnamed

/**
 * A waiter stored in a slot while the buffer expansion that reached it is still in progress.
 */
class ExpandWaiter(@JvmField val waiter: ChannelWaiter) {
    override fun toString(): String = "ExpandWaiter($waiter)"
}
