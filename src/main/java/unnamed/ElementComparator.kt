package unnamed

/** Orders the elements of an array being sorted. */
typealias ElementComparator = Comparator<Any?>
