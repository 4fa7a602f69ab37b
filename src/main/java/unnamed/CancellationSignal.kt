/*
 * Gives the platform's android.os.CancellationSignal two local names.
 */
package unnamed

/** Signals that a running effect should stop; listeners hear it once. */
typealias CancellationSignal = android.os.CancellationSignal

typealias EffectSignal = android.os.CancellationSignal
