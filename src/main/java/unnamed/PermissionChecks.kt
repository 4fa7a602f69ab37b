/*
 * Activity shortcuts that return the platform's answers to whether a permission is granted and
 * whether to show a rationale.
 */
package unnamed

import android.app.Activity
import android.content.pm.PackageManager

fun Activity.isGranted(permission: String): Boolean =
    checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

fun Activity.shouldShowRationale(permission: String): Boolean =
    shouldShowRequestPermissionRationale(permission)
