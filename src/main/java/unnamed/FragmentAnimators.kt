/*
 * Exposes the animator resource ids of the open, close and fade fragment transitions, each as a
 * pair for the entering and the exiting fragment.
 */
package unnamed

import dev.ralvirex.frames.R

/** The animators of the standard fragment transitions (open, close, fade). */
object FragmentAnimators {
    @JvmField val fragment_open_enter = R.animator.fragment_open_enter
    @JvmField val fragment_open_exit = R.animator.fragment_open_exit
    @JvmField val fragment_close_enter = R.animator.fragment_close_enter
    @JvmField val fragment_close_exit = R.animator.fragment_close_exit
    @JvmField val fragment_fade_enter = R.animator.fragment_fade_enter
    @JvmField val fragment_fade_exit = R.animator.fragment_fade_exit
}
