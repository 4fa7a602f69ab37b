package unnamed

/** A section of the dashboard, by its navigation item id. */
data class BlueprintItem(val itemId: Int)
