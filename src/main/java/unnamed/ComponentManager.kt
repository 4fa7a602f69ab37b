package unnamed

/** Holds the components registered under their class. */
class ComponentManager(@JvmField val components: Map<Class<*>, Any>)
