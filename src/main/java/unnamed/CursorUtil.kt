package unnamed

class CursorUtil {
    companion object {
        // The decision of an operation whose condition no longer holds: it leaves the link as it was.
        @JvmField
        val suspended: SentinelToken = Sentinel("SUSPENDED", 2)
    }
}
