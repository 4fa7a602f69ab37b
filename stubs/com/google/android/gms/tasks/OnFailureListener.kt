// Stand-in for Play services' OnFailureListener: told the exception of a Task that fails.
package com.google.android.gms.tasks

fun interface OnFailureListener {
    fun onFailure(exception: Exception)
}
