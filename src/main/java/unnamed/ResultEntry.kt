/*
 * Another name for a map entry of any key and value types.
 */
package unnamed

typealias ResultEntry = Map.Entry<*, *>
