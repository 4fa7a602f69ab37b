/*
 * Holds the layout state of one widget, which a measure and solve pass reads and writes. The
 * anchors carry margins and solver variables, and the two-element arrays are indexed by axis. The
 * origin and size fields hold the resolved frame. The size setters enforce the minimums, and the
 * size getters report zero for a gone widget.
 */
package unnamed

/**
 * One widget of a constraint layout: its anchors, the size behaviour of each axis (index 0
 * horizontal, 1 vertical; 3 match constraint, 4 match parent) and its resolved frame.
 */
open class LayoutWidget {
    class Anchor {
        @JvmField
        var margin = 0

        @JvmField
        var solverVariable: Any? = null
    }

    @JvmField val leftAnchor = Anchor()
    @JvmField val topAnchor = Anchor()
    @JvmField val rightAnchor = Anchor()
    @JvmField val bottomAnchor = Anchor()
    @JvmField val baselineAnchor = Anchor()
    @JvmField val dimensionBehaviors = IntArray(2)
    @JvmField val matchDefaults = IntArray(2)
    @JvmField var dimensionRatio = 0f
    @JvmField var horizontalResolution = -1
    @JvmField var verticalResolution = -1
    @JvmField var originX = 0
    @JvmField var originY = 0
    @JvmField var widgetWidth = 0
    @JvmField var widgetHeight = 0
    @JvmField var minWidth = 0
    @JvmField var minHeight = 0
    @JvmField var baselineDistance = 0
    @JvmField var hasBaseline = false
    @JvmField var visibility = 0

    /** A gone widget (visibility 8) takes no room. */
    fun currentWidth(): Int = if (visibility == 8) 0 else widgetWidth

    fun currentHeight(): Int = if (visibility == 8) 0 else widgetHeight

    fun width(): Int = currentWidth()

    fun height(): Int = currentHeight()

    /**
     * Raises the width to at least minWidth: applyWidth(10) with minWidth 24 stores 24. The gone
     * check applies only when the width is read.
     */
    open fun applyWidth(width: Int) {
        widgetWidth = maxOf(width, minWidth)
    }

    open fun applyHeight(height: Int) {
        widgetHeight = maxOf(height, minHeight)
    }

    /**
     * A distance of 0 or less is still stored, but marks the widget as having no baseline.
     */
    fun applyBaselineDistance(distance: Int) {
        baselineDistance = distance
        hasBaseline = distance > 0
    }
}
