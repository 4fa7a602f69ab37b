/*
 * Builds many small callback classes directly, picking each variant by a numeric kind in its
 * constructor, and checks the visible effect of each. The first test covers string forms and
 * lookups on collections, maps, match groups and type projections, the drag handle, preference and
 * runnable callbacks, the strict-mode rethrow and the profile-install broadcast. The second test
 * uses a real host activity, so the views have a context and window, for menu dispatch, drawer
 * dismissal, view-state restore, relayout and a fade-in.
 */
package unnamed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import kotlin.reflect.KTypeProjection
import kotlin.reflect.typeOf
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class SmallLambdasTest {
    @Test
    fun stdlibStringsUiCallbacksAndRunnables() {
        // Collection, map, match-group, contains and type-projection lambdas.
        val self = object : AbstractCollection<Any?>() {
            override val size = 1
            // The only element is the collection itself, so the transform must print a
            // self-reference marker instead of recursing forever.
            override fun iterator() = listOf<Any?>(this).iterator()
        }
        assertEquals("[(this Collection)]", self.joinToString(prefix = "[", postfix = "]", transform = { DialogOptionsLambda(0, self)(it) as String }))
        val map = object : AbstractMap<Any?, Any?>() {
            // The single entry's key is the map itself, which gets the same self-reference
            // treatment.
            override val entries: Set<Map.Entry<Any?, Any?>> get() = setOf(java.util.AbstractMap.SimpleEntry<Any?, Any?>(this, 1))
        }
        assertEquals("(this Map)=1", DialogOptionsLambda(1, map)(map.entries.single()))
        // Index 2 is the second capture group, "b", because index 0 would be the whole match.
        assertEquals("b", (DialogOptionsLambda(12, Regex("(a)(b)").find("ab")!!.groups)(2) as MatchGroup).value)
        // Kinds 14 and 15 test containment: 2 is in the array, but 3 is not in the list.
        assertEquals(listOf(true, false), listOf(DialogOptionsLambda(14, arrayOf<Any?>(1, 2))(2), DialogOptionsLambda(15, listOf(1))(3)))
        assertEquals("*", DialogOptionsLambda(99, typeOf<List<String>>())(KTypeProjection.STAR))
        val out = StringBuilder()
        kotlin.collections.u(arrayOf("a", "b"), out) { it as String }
        assertEquals("<a, b>", out.toString())

        // The drag handle steps the sheet: collapsed to half, then expanded; with e set, back to collapsed.
        val app = RuntimeEnvironment.getApplication()
        val handle = BottomSheetDragHandleView(app)
        // A long click is not consumed until the handle is set up on the next line.
        assertFalse(MultiCallback(0, handle).onLongClick(handle))
        handle.i = true
        // Each long click starts from the state that the previous click left behind.
        val states = (0..2).map { if (it == 2) handle.g.e = true; MultiCallback(0, handle).onLongClick(handle); handle.g.ao }
        assertEquals(listOf(6, 3, 4), states)

        // Preference callback, held runnable (once), strict-mode rethrow, profile-install result.
        var runs = 0
        MultiCallback(0, { runs++; Unit }).onPreferenceChange(androidx.preference.Preference(app))
        val holder = RunnableHolder { runs++ }
        repeat(2) { DispatchRunnable(4, holder).run() }
        // runs reaches 2, one from the preference callback and one from the held runnable. The
        // runnable runs only on the first of the two dispatches.
        assertEquals(2, runs)
        val violation = object : FragmentException(Fragment(), "violation") {}
        // The violation is rethrown as the same object, which the identity check with === proves.
        assertTrue(runCatching { DispatchRunnable("tag", violation).run() }.exceptionOrNull() === violation)
        var code = -1
        // The ordered broadcast starts with RESULT_OK, and the final receiver reads the code it
        // ends with once the main looper has idled.
        app.sendOrderedBroadcast(Intent("androidx.profileinstaller.action.INSTALL_PROFILE").setClassName(app, "androidx.profileinstaller.ProfileInstallReceiver"), null,
            object : BroadcastReceiver() { override fun onReceive(c: Context, i: Intent) { code = resultCode } }, null, Activity.RESULT_OK, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, code)
    }

    /**
     * The checkbox gets a fixed id because hierarchy state is saved and restored per view id; a
     * view with no id would not be saved.
     */
    class Page : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            CheckBox(inflater.context).apply { id = 7 }
    }

    @Test
    fun menuDrawerRestoreRelayoutAndFadeIn() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Toolbar menu: providers first, the first true one ends it; else the click listener's window callback.
        val toolbar = Toolbar(activity)
        val menu = ActionMenuView(activity)
        val callbacks = TaggedAdapter(0, menu)
        val item = RoboMenuItem(3)
        val asked = ArrayList<Any>()
        // The proxy records the item passed to each onMenuItemSelected call, which is argument
        // index 1, so the test can see whether the window callback was reached.
        toolbar.al = ToolbarMenuClicker(ToolbarMenuClicker.ActionBar(java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(Window.Callback::class.java)) { _, m, a -> if (m.name == "onMenuItemSelected") asked.add(a[1]) else null } as Window.Callback))
        // Before the menu has a target, a selection is not handled.
        assertFalse(callbacks.onMenuItemSelected(null, item))
        menu.ad = AppKeyDao().apply { target = toolbar }
        val answers = mutableListOf(false, true, true)
        // The providers answer false, true, true in turn. The first true ends the walk, so one
        // answer is left unused and the window callback is never asked.
        repeat(3) { toolbar.aj.e.add(MenuProviderEntry { answers.removeAt(0) }) }
        assertTrue(callbacks.onMenuItemSelected(null, item) && answers == listOf(true) && asked.isEmpty())
        toolbar.aj.e.clear()
        // With no providers, the item falls through to the window callback.
        assertTrue(callbacks.onMenuItemSelected(null, item) && asked == listOf<Any>(item))
        menu.y = ActionMenuView.MenuModeCallback { asked.clear() }
        // The mode change reaches the menu's own callback, which clears the record.
        callbacks.onMenuModeChange(null)
        assertTrue(asked.isEmpty())

        // Drawer dismiss: only a drawer child that isn't locked open closes.
        val drawer = DrawerLayout(activity)
        // The child with START gravity acts as a drawer, and the child with no gravity acts as
        // content.
        val (side, content) = listOf(Gravity.START, Gravity.NO_GRAVITY).map { g -> View(activity).also { drawer.addView(it, FrameLayout.LayoutParams(10, 10, g)) } }
        val dismiss = TaggedAdapter(0, drawer)
        // Lock mode 2 locks the drawer open, so neither child closes. Setting mode 0 below unlocks
        // it, and then the drawer child closes.
        drawer.setDrawerLockMode(2, side)
        assertEquals(listOf(false, false), listOf(dismiss.onLongClick(side), dismiss.onLongClick(content)))
        drawer.setDrawerLockMode(0, side)
        assertTrue(dismiss.onLongClick(side))

        // Fragment state restore: the saved view state goes back to the view once, then is dropped.
        val page = Page()
        // Placing the fragment in the content frame gives it a view, and commitNow creates that
        // view at once.
        activity.fragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val box = page.view as CheckBox
        box.isChecked = true
        // State is saved while the box is checked and then the box is unchecked, so only a restore
        // can check it again.
        page.savedViewState = android.util.SparseArray<android.os.Parcelable>().also { box.saveHierarchyState(it) }
        box.isChecked = false
        DispatchRunnable(11, page).run()
        // A null savedViewState afterwards means a second run has nothing to restore.
        assertTrue(box.isChecked && page.savedViewState == null)

        // Text input relayout asks the input frame to lay out again.
        val input = TextInputLayout(activity).apply { addView(EditText(activity)); measure(0, 0); layout(0, 0, 100, 50) }
        DispatchRunnable(20, input).run()
        assertTrue(input.g.isLayoutRequested)

        // Fade-in: present views reach full alpha (icon 0.9); an absent one is skipped. The drawer has slid out.
        val views = listOf(View(activity), TextView(activity), ImageView(activity)).onEach { it.alpha = 0f }
        DispatchRunnable(21, AnimationViewModel(lazyOf(views[0]), lazyOf(views[1] as TextView), lazyOf(views[2] as ImageView)) { null }).run()
        // The main looper is advanced by one second so that the fade animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(1f, 1f, 0.9f), views.map { it.alpha })
        assertEquals(View.INVISIBLE, side.visibility)
    }
}
