// Stand-in for Material Components' MaterialBackHandler (com.google.android.material.motion),
// with only the member the app calls.
package com.google.android.material.motion

/** A Material view that handles a finished back gesture in a(). */
fun interface MaterialBackHandler {
    fun a()
}
