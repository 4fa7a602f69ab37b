// Stand-in for Material's MaterialAlertDialogBuilder: the framework AlertDialog.Builder under
// Material's name, so it builds framework AlertDialogs.
package com.google.android.material.dialog

import android.app.AlertDialog
import android.content.Context

open class MaterialAlertDialogBuilder(context: Context) : AlertDialog.Builder(context)
