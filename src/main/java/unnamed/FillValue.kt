package unnamed

/** The marker every slot of an array is reset to. */
typealias FillValue = Sentinel
