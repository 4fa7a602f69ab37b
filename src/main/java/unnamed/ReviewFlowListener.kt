/*
 * Handles the answer to a review-flow request. A failed request ends here. A granted one launches
 * the review flow and hands the launch task to a StoreRatingListener, then to a MultiCallback of
 * the same kind.
 */
package unnamed

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/**
 * Kind 0: once the review flow is granted, launches it; its completion marks the app rated, and a
 * completion too quick for the review to have shown opens the store page instead.
 */
class ReviewFlowListener(val manager: ReviewManager, val activity: Activity, val kind: Int) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (!task.isSuccessful) return
        // The start time is read as the flow launches, so StoreRatingListener can judge how long
        // it stayed open.
        @Suppress("UNCHECKED_CAST")
        (manager.launchReviewFlow(activity, task.result) as Task<Any>)
            .b(StoreRatingListener(0, System.currentTimeMillis(), MailSupportHelper(activity)))
            .b(MultiCallback(kind, activity))
    }
}
