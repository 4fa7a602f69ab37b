/*
 * Tests how PermissionsFragment reports results to the listener group that is stored for the
 * requested permission set. If every permission is already granted, it reports them at once and
 * starts no activity. Otherwise it runs one system request at a time and splits the answer into
 * granted and permanently denied results. Both tests record each delivery in the shared delivered
 * list, which the listener fills.
 */
package unnamed

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class PermissionsFragmentTest {
    /**
     * Each delivery is copied with toList, so a later change to the ArrayList handed to the
     * listener cannot alter what the assertions compare.
     */
    private val delivered = ArrayList<List<PermissionResult>>()
    private val listener = object : PermissionState {
        override val kind = 0
        override fun handlePermissionResults(results: ArrayList<PermissionResult>) {
            delivered.add(results.toList())
        }
    }

    private fun attached(vararg permissions: String): Pair<Activity, PermissionsFragment> {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = PermissionsFragment()
        // The map key is a Set, so the same listener group is found whichever order the
        // permissions are named in. The second test depends on this when it asks in reverse order.
        fragment.pendingResults[permissions.toSet()] = setOf(PermissionGroup(listOf(listener)))
        // commitNow attaches the fragment synchronously, so it already has its host activity when
        // requestPermissions is called.
        activity.fragmentManager.beginTransaction().add(fragment, "KPermissionsFragment").commitNow()
        return activity to fragment
    }

    @Test
    fun reportsGrantedAtOnceWhenAllAreGranted() {
        val (activity, fragment) = attached(CAMERA)
        shadowOf(activity.application).grantPermissions(CAMERA)
        fragment.requestPermissions(arrayOf(CAMERA))
        assertEquals(listOf(listOf(GrantedPermission(CAMERA))), delivered)
        // Nothing was started for a result, so no permission dialog was shown.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun asksOnceAtATimeAndDeliversGrantedAndDenied() {
        val (activity, fragment) = attached(RECORD_AUDIO, CAMERA)
        fragment.requestPermissions(arrayOf(RECORD_AUDIO, CAMERA))
        // A second request made while the first is pending starts no second dialog. Only one
        // started activity is found below, and the pending list ends in this call's order.
        fragment.requestPermissions(arrayOf(CAMERA, RECORD_AUDIO))
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(listOf(CAMERA, RECORD_AUDIO), fragment.pendingPermissions!!.toList())

        val answer = Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(CAMERA, RECORD_AUDIO))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // The answer comes back through the activity-result path that started the request, just as
        // it would after the dialog closes.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer)
        // Results arrive as one delivery in the answer's order, and the denied permission is
        // reported as permanently denied.
        assertEquals(listOf(listOf(GrantedPermission(CAMERA), PermanentlyDeniedState(RECORD_AUDIO))), delivered)
        assertNull(fragment.pendingPermissions)
    }
}
