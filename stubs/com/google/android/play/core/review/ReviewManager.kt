// Stand-in for Play Core's ReviewManager. There is no store to review in: the flow request succeeds
// with a ReviewInfo and launching it completes without showing a review.
package com.google.android.play.core.review

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class ReviewManager internal constructor() {

    fun requestReviewFlow(): Task<ReviewInfo> {
        val source = TaskCompletionSource<ReviewInfo>()
        source.setResult(ReviewInfo())
        return source.task
    }

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> {
        val source = TaskCompletionSource<Void?>()
        source.setResult(null)
        return source.task
    }
}
