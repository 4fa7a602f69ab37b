/*
 * Reused as request and reply between a layout and its measurer. The caller fills the first six
 * fields; the measurer fills the measured ones and may request a solver pass.
 */
package unnamed

/** What a measure pass asks (behaviours, dimensions, strategy) and what it answers (measured*). */
class MeasureSpecHolder {
    @JvmField var horizontalBehavior = 0
    @JvmField var verticalBehavior = 0
    @JvmField var horizontalDimension = 0
    @JvmField var verticalDimension = 0
    @JvmField var measuredWidth = 0
    @JvmField var measuredHeight = 0
    @JvmField var measuredBaseline = 0
    @JvmField var measuredHasBaseline = false
    @JvmField var needsSolverPass = false
    @JvmField var measureStrategy = 0
}
