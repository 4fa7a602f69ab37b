package unnamed

/** An element of a sorted list searched by binary search. */
typealias Constants = Comparable<Any>
