/*
 * Gives the frames module's generated boolean resource ids a local name.
 */
package unnamed

typealias BoolResources = dev.ralvirex.frames.R.bool
