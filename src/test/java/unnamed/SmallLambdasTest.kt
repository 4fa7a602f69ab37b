package unnamed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import kotlin.reflect.KTypeProjection
import kotlin.reflect.typeOf
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmallLambdasTest {
    @Test
    fun stdlibStringsUiCallbacksAndRunnables() {
        // Collection, map, match-group, contains and type-projection lambdas.
        val self = object : AbstractCollection<Any?>() {
            override val size = 1
            override fun iterator() = listOf<Any?>(this).iterator()
        }
        assertEquals("[(this Collection)]", self.joinToString(prefix = "[", postfix = "]", transform = { DialogOptionsLambda(0, self)(it) as String }))
        val map = object : AbstractMap<Any?, Any?>() {
            override val entries: Set<Map.Entry<Any?, Any?>> get() = setOf(java.util.AbstractMap.SimpleEntry<Any?, Any?>(this, 1))
        }
        assertEquals("(this Map)=1", DialogOptionsLambda(1, map)(map.entries.single()))
        assertEquals("b", (DialogOptionsLambda(12, Regex("(a)(b)").find("ab")!!.groups)(2) as MatchGroup).value)
        assertEquals(listOf(true, false), listOf(DialogOptionsLambda(14, arrayOf<Any?>(1, 2))(2), DialogOptionsLambda(15, listOf(1))(3)))
        assertEquals("*", DialogOptionsLambda(99, typeOf<List<String>>())(KTypeProjection.STAR))
        val out = StringBuilder()
        kotlin.collections.u(arrayOf("a", "b"), out) { it as String }
        assertEquals("<a, b>", out.toString())

        // The drag handle steps the sheet: collapsed to half, then expanded; with e set, back to collapsed.
        val app = RuntimeEnvironment.getApplication()
        val handle = BottomSheetDragHandleView(app)
        assertFalse(MultiCallback(0, handle).onLongClick(handle))
        handle.i = true
        val states = (0..2).map { if (it == 2) handle.g.e = true; MultiCallback(0, handle).onLongClick(handle); handle.g.ao }
        assertEquals(listOf(6, 3, 4), states)

        // Preference callback, held runnable (once), strict-mode rethrow, profile-install result.
        var runs = 0
        MultiCallback(0, { runs++; Unit }).onPreferenceChange(androidx.preference.Preference(app))
        val holder = RunnableHolder { runs++ }
        repeat(2) { DispatchRunnable(4, holder).run() }
        assertEquals(2, runs)
        val violation = object : FragmentException(Fragment(), "violation") {}
        assertTrue(runCatching { DispatchRunnable("tag", violation).run() }.exceptionOrNull() === violation)
        var code = -1
        app.sendOrderedBroadcast(Intent("androidx.profileinstaller.action.INSTALL_PROFILE").setClassName(app, "androidx.profileinstaller.ProfileInstallReceiver"), null,
            object : BroadcastReceiver() { override fun onReceive(c: Context, i: Intent) { code = resultCode } }, null, Activity.RESULT_OK, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, code)
    }
}
