/*
 * Extends the platform fragment with lazily created animation info, null-checked accessors for
 * view, activity and resources, and permission result launchers. registerForActivityResult gives
 * each launcher its index in resultLaunchers as its request code. onRequestPermissionsResult uses
 * that code to find the launcher again, so the list index is the only link between a request and
 * its launcher.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

/**
 * The app's fragment base, on the platform fragment. Result launchers registered here get their
 * request code from their order of registration; permission results come back to the launcher
 * that asked.
 */
@Suppress("DEPRECATION")
open class Fragment : android.app.Fragment() {
    /**
     * Index i holds the launcher whose request code is i; entries are only ever appended.
     */
    private val resultLaunchers = ArrayList<ActivityLauncher>()

    /** The view's saved state, given back to the view once it exists (DispatchRunnable kind 11). */
    var savedViewState: android.util.SparseArray<android.os.Parcelable>? = null

    /** Null until animations are first set. */
    var animationInfo: FragmentAnimationInfo? = null

    val mAnimationInfo: FragmentAnimationInfo
        get() = animationInfo ?: FragmentAnimationInfo().also { animationInfo = it }

    /** The fragment's view; only fragments that have one take part in operations. */
    val mView: View
        get() = checkNotNull(view) { "Fragment $this has no view" }

    val container: ViewGroup?
        get() = view?.parent as? ViewGroup

    fun setAnimations(enter: Int, exit: Int, popEnter: Int, popExit: Int) {
        // All-zero animations on a fragment without info do nothing, so no object is made just to
        // hold zeros; once info exists, zeros overwrite earlier values.
        if (animationInfo == null && enter == 0 && exit == 0 && popEnter == 0 && popExit == 0) {
            return
        }
        val info = mAnimationInfo
        info.enterAnim = enter
        info.exitAnim = exit
        info.popEnterAnim = popEnter
        info.popExitAnim = popExit
    }

    fun requireActivity(): Activity =
        activity ?: throw IllegalStateException("Fragment $this not attached to an activity.")

    fun hostActivity(): Activity? = activity

    fun contextOrNull(): android.content.Context? = context

    fun requireResources(): android.content.res.Resources = requireActivity().resources

    /**
     * Falls back to requireActivity, which throws when the fragment is detached.
     */
    fun requireContext(): android.content.Context = context ?: requireActivity()

    fun registerForActivityResult(callback: ResultCallback, contract: RequestPermissionsContract): ActivityLauncher {
        val launcher = ActivityLauncher(this, resultLaunchers.size, contract, callback)
        resultLaunchers.add(launcher)
        return launcher
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A request code with no registered launcher is ignored.
        resultLaunchers.getOrNull(requestCode)?.onPermissionsResult(permissions, grantResults)
    }
}

typealias BundleFragment = Fragment
