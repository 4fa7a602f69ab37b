/*
 * The private constructor lets only one of the two fields be set; the other is always null.
 */
package unnamed

import android.animation.Animator
import android.view.animation.Animation

/** A loaded fragment effect: either a view Animation or an Animator. */
class AnimationWrapper private constructor(@JvmField val animation: Animation?, @JvmField val animator: Animator?) {
    constructor(animation: Animation) : this(animation, null)

    constructor(animator: Animator) : this(null, animator)
}
