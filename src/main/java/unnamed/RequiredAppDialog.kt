/*
 * Used as a function on an alert dialog builder: it tells the user which app a component needs and
 * offers an install button bound to the given package.
 */
package unnamed

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.kuper.R

class RequiredAppDialog(
    private val host: PermissionHost, private val component: Component,
    private val context: Context, private val packageName: String
) : (MaterialAlertDialogBuilder) -> MaterialAlertDialogBuilder {

    /**
     * Returns the same builder, so further configuration can be chained.
     */
    override fun invoke(builder: MaterialAlertDialogBuilder): MaterialAlertDialogBuilder = builder.apply {
        setTitle(R.string.required_apps)
        setMessage(
            host.string(
                R.string.x_app_required,
                when (component.type) {
                    ComponentType.KLWP -> "KLWP"
                    ComponentType.KWGT -> "KWGT"
                    ComponentType.KLCK -> "KLCK"
                    else -> ""
                }
            )
        )
        setPositiveButton(R.string.install, InstallListener(this@RequiredAppDialog.context, packageName))
        setNegativeButton(android.R.string.cancel, CancelListener())
    }
}
