/*
 * A fun interface, so callers can pass a lambda.
 */
package unnamed

/** Measures a widget as the spec asks and writes the measured size back into it. */
fun interface WidgetMeasurer {
    fun measure(widget: LayoutWidget, measure: MeasureSpecHolder)
}
