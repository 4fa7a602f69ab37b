/*
 * Base RecyclerView holder that exposes two lazily created views, built by LazyViewFactory with
 * indices 0 and 1, and requires subclasses to display progress.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.Lazy

abstract class DualLazyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val primaryView: Lazy<*> = lazy(LazyViewFactory(this, 0))
    val secondaryView: Lazy<*> = lazy(LazyViewFactory(this, 1))

    abstract fun setProgress(progress: Int, max: Int)
}
