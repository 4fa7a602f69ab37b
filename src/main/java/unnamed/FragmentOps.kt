/*
 * Wraps one platform fragment transaction begun on the registry's manager. add returns the same
 * object so calls chain, and commit ends the transaction normally or allowing state loss,
 * returning the platform's commit result.
 */
package unnamed

import android.app.FragmentTransaction

/** A transaction on a FragmentRegistry's fragments. */
class FragmentOps(manager: FragmentRegistry) {
    private val transaction: FragmentTransaction = manager.fragmentManager.beginTransaction()

    /** Adds the fragment under tag, into the container with that id (0: no view). */
    fun add(containerId: Int, fragment: android.app.Fragment, tag: String, command: Int): FragmentOps {
        transaction.add(containerId, fragment, tag)
        return this
    }

    fun commit(allowStateLoss: Boolean): Int =
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}
