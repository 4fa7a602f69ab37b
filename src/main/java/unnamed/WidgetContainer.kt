/*
 * A root widget that clamps its own size to set minimums. layout stretches children whose
 * dimension behavior is 4 to fill it between their margins, then marks the dependency graph as
 * built.
 */
package unnamed

/** The root widget of a constraint layout; layout() places its children inside it. */
class WidgetContainer : LayoutWidget() {
    class DependencyGraph {
        @JvmField
        var needsRebuild = true
    }

    @JvmField val children = ArrayList<LayoutWidget>()
    /**
     * needsRebuild starts true, and only layout clears it.
     */
    @JvmField val dependencyGraph = DependencyGraph()
    @JvmField var minWidthLimit = 0
    @JvmField var minHeightLimit = 0
    @JvmField var pass = 0

    override fun applyWidth(width: Int) {
        // Example: minWidthLimit 200 and width 150 give 200; 300 stays 300.
        widgetWidth = maxOf(width, minWidthLimit)
    }

    override fun applyHeight(height: Int) {
        widgetHeight = maxOf(height, minHeightLimit)
    }

    /** Children that match the parent on an axis fill it between their margins; others keep their size. */
    fun layout() {
        for (child in children) {
            if (child.dimensionBehaviors[0] == 4) {
                child.originX = child.leftAnchor.margin
                // Example: container width 1080 with margins 16 and 24 gives origin 16 and width
                // 1040.
                child.applyWidth(width() - child.leftAnchor.margin - child.rightAnchor.margin)
            }
            if (child.dimensionBehaviors[1] == 4) {
                child.originY = child.topAnchor.margin
                // Uses the same rule vertically, with the top and bottom margins.
                child.applyHeight(height() - child.topAnchor.margin - child.bottomAnchor.margin)
            }
        }
        dependencyGraph.needsRebuild = false
    }
}
