package unnamed

/**
 * An insertion or removal held back while a list diff is dispatched, until its moved partner is
 * met. currentPosition follows the shifts later updates make.
 */
class PostponedUpdate(@JvmField val position: Int, @JvmField var currentPosition: Int, @JvmField val removal: Boolean)
