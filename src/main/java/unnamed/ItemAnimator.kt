/*
 * Move animation for list rows, with a hook for when all moves end. animateMove puts a row's view
 * back at its old place by translation and animates it to zero, handing the holder and deltas to
 * ViewAnimationListener. whenFinished listeners wait until moveAnimations is empty and
 * dispatchFinishedIfDone is called.
 */
package unnamed

/**
 * Slides moved list items from where they were to where they now are. Each running move is in
 * moveAnimations until it ends; when none is left the finished listeners run once.
 */
open class ItemAnimator {
    @JvmField
    val moveAnimations = ArrayList<ViewHolder>()

    private val finishedListeners = ArrayList<() -> Unit>()

    fun animateMove(holder: ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int) {
        val view = holder.itemView
        val deltaX = toX - fromX
        val deltaY = toY - fromY
        // For a row moved from y 100 to y 300, deltaY is 200, so translationY starts at -200 and
        // the row appears at 100 before sliding down.
        view.translationX = -deltaX.toFloat()
        view.translationY = -deltaY.toFloat()
        // Transient state keeps the view from being recycled while it animates;
        // onAnimationFinished clears it again.
        view.setHasTransientState(true)
        moveAnimations.add(holder)
        val animator = view.animate()
        if (deltaX != 0) animator.translationX(0f)
        if (deltaY != 0) animator.translationY(0f)
        animator.setListener(ViewAnimationListener(this, holder, deltaX, view, deltaY, animator)).start()
    }

    fun onAnimationFinished(holder: ViewHolder) {
        holder.itemView.setHasTransientState(false)
    }

    /** Runs listener when no move is running, at once if none is. */
    fun whenFinished(listener: () -> Unit) {
        finishedListeners.add(listener)
        dispatchFinishedIfDone()
    }

    fun dispatchFinishedIfDone() {
        if (moveAnimations.isEmpty()) {
            // Copying and clearing first makes each listener run once, and lets a listener
            // register another without changing the list being walked.
            val listeners = finishedListeners.toList()
            finishedListeners.clear()
            listeners.forEach { it() }
        }
    }
}
