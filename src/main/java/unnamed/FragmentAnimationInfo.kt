/*
 * A plain mutable holder whose fields all start at 0; Fragment.setAnimations skips creating it
 * when all four animations it would store are 0.
 */
package unnamed

/**
 * The animation resource ids a fragment was given for entering and exiting, forward and on pop,
 * and the transition style of its next change.
 */
class FragmentAnimationInfo {
    @JvmField var enterAnim = 0
    @JvmField var exitAnim = 0
    @JvmField var popEnterAnim = 0
    @JvmField var popExitAnim = 0
    @JvmField var nextTransition = 0
}
