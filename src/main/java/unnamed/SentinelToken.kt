package unnamed

// The token an operation's decision returns is a Sentinel.
typealias SentinelToken = Sentinel
