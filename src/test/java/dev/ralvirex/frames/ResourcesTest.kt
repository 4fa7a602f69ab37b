/*
 * Checks that app strings resolve, and that the blueprint library's R class gives the same id as
 * the app's, so either R works.
 */
package dev.ralvirex.frames

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test fun appResourcesResolveThroughEveryRPackage() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("OK", context.getString(R.string.ok))
        assertEquals(R.string.ok, dev.ralvirex.blueprint.R.string.ok)
    }
}
