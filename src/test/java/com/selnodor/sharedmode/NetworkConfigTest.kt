/*
 * Checks how getDateUrl builds its query: no hijri_offset for the default, and "&hijri_offset=n"
 * appended for any other value, negative ones included.
 */
package com.selnodor.sharedmode

import org.junit.Assert.assertEquals
import org.junit.Test

class NetworkConfigTest {
    @Test fun dateUrlLeavesOutAZeroOffsetAndAddsAnyOther() {
        val base = NetworkConfig.getDateUrl("d")
        assertEquals("?q=d", base.substringAfterLast('/'))
        assertEquals("$base&hijri_offset=-1", NetworkConfig.getDateUrl("d", -1))
        assertEquals("$base&hijri_offset=2", NetworkConfig.getDateUrl("d", 2))
    }
}
