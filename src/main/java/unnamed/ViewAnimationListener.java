/*
 * Follows a moved item's property animation. When it ends, it detaches itself and reports the
 * finish to the item animator, then drops the holder from the running moves. On cancel it only
 * snaps the translation back to zero.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimationListener extends AnimatorListenerAdapter {
    public final ItemAnimator itemAnimator;
    public final ViewHolder holder;
    public final int deltaX;
    public final View itemView;
    public final int deltaY;
    public final ViewPropertyAnimator propertyAnimator;

    public ViewAnimationListener(ItemAnimator itemAnimator, ViewHolder holder, int deltaX, View itemView, int deltaY, ViewPropertyAnimator propertyAnimator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.itemView = itemView;
        this.deltaY = deltaY;
        this.propertyAnimator = propertyAnimator;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Only axes with a non-zero delta were moved, so only those translations are reset.
        if (this.deltaX != 0) {
            this.itemView.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            this.itemView.setTranslationY(0.0f);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Clearing the listener first stops this callback from running again if the same animator
        // is reused for the view.
        this.propertyAnimator.setListener(null);
        ItemAnimator itemAnimator = this.itemAnimator;
        ViewHolder holder = this.holder;
        itemAnimator.onAnimationFinished(holder);
        // Removing the holder before dispatchFinishedIfDone means the done check no longer counts
        // this move.
        itemAnimator.moveAnimations.remove(holder);
        itemAnimator.dispatchFinishedIfDone();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // nothing to do when the animation starts
    }
}
