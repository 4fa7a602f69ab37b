package unnamed

/** The converter NamedStringField holds for its values. */
object Logger2
