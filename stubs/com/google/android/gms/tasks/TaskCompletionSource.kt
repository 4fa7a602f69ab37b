// Stand-in for Play services' TaskCompletionSource: the producer side of a Task, completing it once.
package com.google.android.gms.tasks

class TaskCompletionSource<TResult> {

    val task: Task<TResult> = Task()

    fun setResult(result: TResult) {
        check(task.complete(result, null)) { "Task is already complete" }
    }

    fun setException(exception: Exception) {
        check(task.complete(null, exception)) { "Task is already complete" }
    }
}
