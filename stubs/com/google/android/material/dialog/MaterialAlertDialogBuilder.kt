// Stand-in for Material's MaterialAlertDialogBuilder: the framework AlertDialog.Builder under
// Material's name, so it builds framework AlertDialogs.
package com.google.android.material.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * Material's own builder extends AppCompat's AlertDialog.Builder and applies a Material theme
 * overlay, neither of which happens here.
 */
open class MaterialAlertDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    /** The builder's parameters, which callers read and set directly; setting one applies it. */
    @JvmField
    val a = Params(this)

    class Params(private val builder: MaterialAlertDialogBuilder) {
        val context: Context get() = builder.context

        var title: CharSequence? = null
            set(value) {
                field = value
                builder.setTitle(value)
            }

        var cancelable = true
            set(value) {
                field = value
                builder.setCancelable(value)
            }
    }
}
