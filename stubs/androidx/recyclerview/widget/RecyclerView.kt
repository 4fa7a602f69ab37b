// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.RecyclerView): a plain vertical
// list that creates one holder per item from its adapter and binds it, stacks the rows at their own
// height and scrolls them on a vertical drag, with only the members the app calls.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * Unlike the library's RecyclerView, a ViewGroup that leaves row placement to a LayoutManager,
 * this stub is a vertical LinearLayout that stacks every row itself.
 */
open class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val holders = ArrayList<ViewHolder>()
    private var contentHeight = 0
    private var lastY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = VERTICAL
    }

    /** Measures each row at its own height; the list takes what its parent gives, its rows may run past it. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rowSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var height = paddingTop + paddingBottom
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, rowSpec, 0)
            val params = child.layoutParams as MarginLayoutParams
            height += child.measuredHeight + params.topMargin + params.bottomMargin
            width = maxOf(width, child.measuredWidth + params.leftMargin + params.rightMargin)
        }
        contentHeight = height
        setMeasuredDimension(resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        scrollTo(scrollX, scrollY)
    }

    override fun computeVerticalScrollRange(): Int = contentHeight

    /** Keeps the scroll within the rows: from the first row's top to the last row's bottom. */
    override fun scrollTo(x: Int, y: Int) = super.scrollTo(x, y.coerceIn(0, maxOf(0, contentHeight - height)))

    /** Takes over a drag that moves past the touch slop, so rows still get their taps. */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) lastY = event.y
        return event.actionMasked == MotionEvent.ACTION_MOVE && Math.abs(event.y - lastY) > touchSlop
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_MOVE) scrollBy(0, (lastY - event.y).toInt())
        lastY = event.y
        return true
    }

    var adapter: Adapter<*>? = null
        set(value) {
            field?.recyclerView = null
            field = value
            value?.recyclerView = this
            rebuild()
        }

    /** The adapter position of a shown holder, or -1. */
    fun ai(holder: ViewHolder): Int = holders.indexOf(holder)

    /** Recycles every shown holder, then creates and binds one per item. */
    internal fun rebuild() {
        val current = adapter
        for (holder in holders) {
            current?.recycle(holder)
            holder.bindingAdapter = null
            holder.ownerRecyclerView = null
        }
        holders.clear()
        removeAllViews()
        if (current == null) {
            return
        }
        // Creates and binds a holder for every item at once, while the library's RecyclerView
        // creates only the holders it needs on screen and reuses them as rows scroll.
        for (position in 0 until current.getItemCount()) {
            val holder = current.createAndBind(this, position)
            holder.bindingAdapter = current
            holder.ownerRecyclerView = this
            holders.add(holder)
            addView(holder.itemView)
        }
    }

    internal fun rebind(positionStart: Int, itemCount: Int) {
        val current = adapter ?: return
        for (position in positionStart until minOf(positionStart + itemCount, holders.size)) {
            current.bind(holders[position], position)
        }
    }

    abstract class ViewHolder(@JvmField val itemView: View) {
        var bindingAdapter: Adapter<*>? = null
            internal set
        var ownerRecyclerView: RecyclerView? = null
            internal set
    }

    abstract class Adapter<VH : ViewHolder> {
        internal var recyclerView: RecyclerView? = null

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

        abstract fun onBindViewHolder(holder: VH, position: Int)

        abstract fun getItemCount(): Int

        open fun getItemViewType(position: Int): Int = 0

        /**
         * Clears the holder's adapter here, while the library's default onViewRecycled has an
         * empty body.
         */
        open fun onViewRecycled(holder: VH) {
            holder.bindingAdapter = null
        }

        fun notifyDataSetChanged() {
            recyclerView?.rebuild()
        }

        /**
         * The payload is ignored here, so rows are fully rebound, whereas the library hands the
         * payload on to onBindViewHolder with its payload list.
         */
        fun notifyItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            recyclerView?.rebind(positionStart, itemCount)
        }

        internal fun createAndBind(parent: ViewGroup, position: Int): VH {
            val holder = onCreateViewHolder(parent, getItemViewType(position))
            onBindViewHolder(holder, position)
            return holder
        }

        @Suppress("UNCHECKED_CAST")
        internal fun bind(holder: ViewHolder, position: Int) = onBindViewHolder(holder as VH, position)

        @Suppress("UNCHECKED_CAST")
        internal fun recycle(holder: ViewHolder) = onViewRecycled(holder as VH)
    }
}
