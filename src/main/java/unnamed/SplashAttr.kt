/*
 * Gives the app's attribute resources a local alias.
 */
package unnamed

typealias SplashAttr = dev.ralvirex.frames.R.attr
