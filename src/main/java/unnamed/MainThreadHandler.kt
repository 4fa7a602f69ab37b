/*
 * MainThreadHandler is simply another name for MainHandler.
 */
package unnamed

typealias MainThreadHandler = MainHandler
