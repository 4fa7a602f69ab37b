// Stand-in for Play services' OnCompleteListener: told when a Task completes, whatever the outcome.
package com.google.android.gms.tasks

fun interface OnCompleteListener<in TResult> {
    fun onComplete(task: Task<TResult>)
}
