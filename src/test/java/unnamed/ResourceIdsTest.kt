/*
 * Uses reflection to check every static int field of ColorRes and IntegerRes. Each value must be a
 * resource id whose type and entry name match its holder and field name, so a field named x in
 * ColorRes must resolve to color/x.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    /** Each numeric id in ColorRes and IntegerRes names the resource of its own field's name. */
    @Test fun fixedIdsNameTheirResources() {
        val resources = RuntimeEnvironment.getApplication().resources
        for ((holder, type) in listOf(ColorRes::class.java to "color", IntegerRes::class.java to "integer")) {
            for (field in holder.declaredFields) {
                // A null receiver works because the fields are static.
                val id = field.getInt(null)
                assertEquals(type + "/" + field.name, resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id))
            }
        }
    }
}
