/*
 * Extension shortcuts on Context, File and View that forward to ContextExtensions, DrawableHelpers
 * and platform calls.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.webkit.MimeTypeMap
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import unnamed.DrawableHelpers.Companion.createDialog

typealias AppContext = Context

fun Context.getStringRes(id: Int): String = getString(id)

fun Context.getBooleanPref(id: Int, defaultValue: Boolean): Boolean = ContextExtensions.getBooleanResource(this, id, defaultValue)

fun Context.parseXml(id: Int, block: (Any?) -> Any?) = ContextExtensions.parseXml(this, id, block)

fun Context.buildDialog(options: (MaterialAlertDialogBuilder) -> MaterialAlertDialogBuilder): AlertDialog = createDialog(options)

/** The MIME type its extension names, or any image type when unknown. */
fun File.mimeTypeOf(): String = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase()) ?: "image/*"

/** Sets the padding of the sides the flags name (1 left, 2 right, 4 top, 8 bottom) to value. */
fun android.view.View.setPaddingFlags(value: Int, sides: Int) = setPadding(
    if (sides and 1 != 0) value else paddingLeft, if (sides and 4 != 0) value else paddingTop,
    if (sides and 2 != 0) value else paddingRight, if (sides and 8 != 0) value else paddingBottom
)
