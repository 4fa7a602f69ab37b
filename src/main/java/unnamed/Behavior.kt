package unnamed

/**
 * How a child of a coordinating layout behaves; HasBehavior hands it out.
 */
open class Behavior
