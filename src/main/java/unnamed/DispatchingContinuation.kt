/*
 * Another name for DispatchedContinuation with the same type parameter.
 */
package unnamed

typealias DispatchingContinuation<T> = DispatchedContinuation<T>
