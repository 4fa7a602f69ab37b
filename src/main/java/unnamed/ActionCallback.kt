/*
 * Names the lambda type that takes no arguments and returns nothing, used as a plain action
 * callback.
 */
package unnamed

typealias ActionCallback = () -> Unit
