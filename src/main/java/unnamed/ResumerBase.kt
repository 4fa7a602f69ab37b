/*
 * Two-step contract for helpers found in a node's link: decide with tryResume, then finish the
 * link with depleteSegment.
 */
package unnamed

/**
 * An operation that threads finding it in a node's link help to finish: tryResume decides (null
 * to go on, a token to give up) and depleteSegment completes the link with that decision.
 */
abstract class ResumerBase {
    abstract fun tryResume(token: Any?): SentinelToken?

    abstract fun depleteSegment(target: Any?, token: Any?)
}
