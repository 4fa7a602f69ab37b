// Stand-in for Play services' OnSuccessListener: told the result of a Task that succeeds.
package com.google.android.gms.tasks

fun interface OnSuccessListener<in TResult> {
    fun onSuccess(result: TResult)
}
