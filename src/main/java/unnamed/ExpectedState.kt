package unnamed

// A job state that a conditional link compares the holder's current state with, by identity.
typealias ExpectedState = Any
