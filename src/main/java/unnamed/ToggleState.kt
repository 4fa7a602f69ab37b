/*
 * A mutable enabled flag, plus the lazy label and the apply step that a toggle action needs.
 */
package unnamed

/** Whether a snackbar's toggle action applies when tapped. */
class ToggleState(var enabled: Boolean)

/** What a snackbar's toggle action works on: the toggle itself and the label it reads otherwise. */
interface ToggleActionHost {
    val toggleLabel: Lazy<*>

    fun applyToggle()
}
