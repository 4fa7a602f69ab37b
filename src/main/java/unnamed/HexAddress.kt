package unnamed

// The identity hash of an object in hex, as toString shows it.
fun hexAddress(obj: Any?): String = Integer.toHexString(System.identityHashCode(obj))
