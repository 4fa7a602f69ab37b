/*
 * Wraps one animation in a set that doesn't share its interpolator. The container and the leaving
 * view stay at hand for whoever ends the transition.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet

/**
 * Plays an animation on a view that is leaving its container, which keeps drawing the view in
 * a transition until the end listener ends it.
 */
class EndViewTransitionAnimation(animation: Animation, @JvmField val container: ViewGroup, @JvmField val view: View) :
    AnimationSet(false) {
    init {
        addAnimation(animation)
    }
}
