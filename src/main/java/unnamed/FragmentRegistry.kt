/*
 * Wraps an activity's platform fragment manager and looks fragments up by tag, giving null when
 * none has it.
 */
package unnamed

import android.app.FragmentManager

/** An activity's fragments, found by tag. */
class FragmentRegistry(@JvmField val fragmentManager: FragmentManager) {
    fun findByTag(tag: String): android.app.Fragment? = fragmentManager.findFragmentByTag(tag)
}
