/*
 * Makes ContextUtils another name for the ContextExtensions helper object.
 */
package unnamed

typealias ContextUtils = ContextExtensions
