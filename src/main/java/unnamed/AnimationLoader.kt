/*
 * Loads, at most once per instance, the view Animation or Animator that a fragment operation plays
 * when its view enters or leaves. The resource id comes first from the fragment's own enter, exit,
 * pop-enter or pop-exit setting, then from a default chosen by its transition style. A resource of
 * type "anim" is tried with AnimationUtils, and anything else, or a failed Animation load, goes to
 * AnimatorInflater. Every outcome, null included, is stored in cachedAnimation and marked by
 * animationLoaded, so later calls return the first result whatever context they pass.
 */
package unnamed

import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.Resources
import android.view.animation.AnimationUtils

/**
 * isPop picks the pop-enter/pop-exit pair instead of the plain enter/exit pair.
 */
class AnimationLoader(operation: FragmentOperation, signal: CancellationSignal, val isPop: Boolean) : EffectInfo(operation, signal) {
    /**
     * Set on every path that computes a result, so even a null result is returned from the cache
     * on the next call.
     */
    var animationLoaded = false
    var cachedAnimation: AnimationWrapper? = null

    fun loadAnimation(context: Context): AnimationWrapper? {
        var animResourceId: Int
        if (animationLoaded) {
            return cachedAnimation
        }

        val fragmentOperation = operation as FragmentOperation
        val fragment = fragmentOperation.fragment

        // Only a final state of VISIBLE counts as entering; every other final state counts as
        // exiting.
        val isEnter = fragmentOperation.finalState == Visibility.VISIBLE
        val anim = fragment.animationInfo
        val transitStyle = if (anim == null) 0 else anim.nextTransition

        // Four-way choice: for example, isPop true and exiting gives popExitAnim. A fragment with
        // no animationInfo yields 0 in all four cases.
        animResourceId = if (isPop) {
            if (isEnter) {
                anim?.popEnterAnim ?: 0
            } else {
                anim?.popExitAnim ?: 0
            }
        } else {
            if (isEnter) {
                anim?.enterAnim ?: 0
            } else {
                anim?.exitAnim ?: 0
            }
        }

        // The stored animations are cleared right after they are read, so the same ids are not
        // used again.
        fragment.setAnimations(0, 0, 0, 0)

        val containerView = fragment.container
        // The removing-view tag is cleared from the container, when present, before any loading is
        // tried.
        if (containerView != null && containerView.getTag(FragmentViewIds.visible_removing_fragment_view_tag) != null) {
            containerView.setTag(FragmentViewIds.visible_removing_fragment_view_tag, null)
        }

        val container = fragment.container
        // While the container has a layout transition, the method falls through to store and
        // return null.
        if (container != null && container.layoutTransition != null) {
            // Nothing is loaded while the container has a layout transition
        } else {
            // The transition style is used only when the fragment set no explicit resource. Two of
            // the styles resolve platform activity open/close attributes through WidgetFilters
            // against the given context.
            if (animResourceId == 0 && transitStyle != 0) {
                animResourceId = when (transitStyle) {
                    4097 -> if (isEnter) FragmentAnimators.fragment_open_enter else FragmentAnimators.fragment_open_exit
                    8194 -> if (isEnter) FragmentAnimators.fragment_close_enter else FragmentAnimators.fragment_close_exit
                    8197 -> if (isEnter) WidgetFilters.resolveAnimation(context, android.R.attr.activityCloseEnterAnimation) else WidgetFilters.resolveAnimation(context, android.R.attr.activityCloseExitAnimation)
                    4099 -> if (isEnter) FragmentAnimators.fragment_fade_enter else FragmentAnimators.fragment_fade_exit
                    4100 -> if (isEnter) WidgetFilters.resolveAnimation(context, android.R.attr.activityOpenEnterAnimation) else WidgetFilters.resolveAnimation(context, android.R.attr.activityOpenExitAnimation)
                    else -> -1
                }
            }
            if (animResourceId != 0) {
                // The resource type name picks the first loader. For example, an "animator"
                // resource skips AnimationUtils and goes straight to AnimatorInflater.
                val isAnimResource = "anim" == context.resources.getResourceTypeName(animResourceId)
                var animation: AnimationWrapper? = null
                // Resources that are not of type "anim" go straight to the Animator loader
                var isFailedToLoad = !isAnimResource
                if (isAnimResource) {
                    try {
                        val loadedAnim = AnimationUtils.loadAnimation(context, animResourceId)
                        if (loadedAnim != null) {
                            animation = AnimationWrapper(loadedAnim)
                        }
                    } catch (e: Resources.NotFoundException) {
                        // A missing resource is rethrown here rather than retried as an Animator.
                        throw e
                    } catch (e: RuntimeException) {
                        // Fall back to loading it as an Animator below
                        isFailedToLoad = true
                    }
                }

                if (isFailedToLoad) {
                    try {
                        val loadedAnimator = AnimatorInflater.loadAnimator(context, animResourceId)
                        if (loadedAnimator != null) {
                            animation = AnimationWrapper(loadedAnimator)
                        }
                    } catch (e: RuntimeException) {
                        // An "anim" resource that has now failed both loaders raises the Animator
                        // error. A resource of any other type gets one last try as an Animation.
                        if (isAnimResource) {
                            throw e
                        }

                        // Otherwise try loading it as an Animation
                        val loadedAnim = AnimationUtils.loadAnimation(context, animResourceId)
                        if (loadedAnim != null) {
                            animation = AnimationWrapper(loadedAnim)
                        }
                    }
                }

                cachedAnimation = animation
                animationLoaded = true
                return cachedAnimation
            }
        }
        cachedAnimation = null
        animationLoaded = true
        return cachedAnimation
    }
}
