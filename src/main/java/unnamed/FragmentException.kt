/*
 * Base for runtime exceptions that carry the Fragment they concern.
 */
package unnamed

abstract class FragmentException(@JvmField val fragment: Fragment, message: String?) : RuntimeException(message)
