/*
 * A single Robolectric smoke test. The app must be MyApplication and the manifest must declare
 * exactly seven activities, each of which builds through setup to a decor view. The Muzei artwork
 * provider must also be created under its declared authority.
 */
package com.app.dashboard.glassify

import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManifestTest {
    /** Every activity the manifest names starts, and the Muzei provider attaches. */
    @Test fun everyManifestComponentIsBuilt() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        // Both flags are needed. Without GET_PROVIDERS the providers array would be null.
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES or PackageManager.GET_PROVIDERS)
        // Pins the manifest: adding or removing an activity breaks this count.
        assertEquals(7, info.activities!!.size)
        for (activity in info.activities!!) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(activity.name) as Class<out Activity>
            // The activity name is the assertion message, so a null decor view reports which class
            // failed.
            assertNotNull(activity.name, Robolectric.buildActivity(cls).setup().get().window.decorView)
        }
        // single fails unless exactly one provider carries this class name. Its authority is the
        // one the provider is created with.
        assertNotNull(Robolectric.buildContentProvider(MuzeiService::class.java).create(info.providers!!.single { it.name == MuzeiService::class.java.name }.authority).get())
    }
}
