package unnamed

/**
 * Marks one start of a work spec; a stop names the token of the run it stops.
 */
class StartToken(val id: WorkGenerationalId)
