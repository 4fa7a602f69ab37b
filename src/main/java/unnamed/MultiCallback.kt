/*
 * Bundles many unrelated callback interfaces into one class. Each method casts target to the
 * single type it works on, and caseId picks the variant where a method has more than one. An
 * instance is usable only through the interface that matches the target it was built with, because
 * any other method casts target to the wrong type and fails with an exception. Most methods ignore
 * caseId, so for those only the type of the target matters.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.preference.Preference
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider

import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import dev.ralvirex.frames.ui.activities.FramesActivity
import dev.ralvirex.frames.ui.widgets.FramesBottomNavigationView

class MultiCallback(val caseId: Int, val target: Any?) : Deferred.DeferredHandler<Any?>, PreferenceCallback, NavigationBarView.OnItemSelectedListener, LongClickListener, InsetsListener, OnSuccessListener<Any?>, ResultConsumer, OnCompleteListener<Any?>, ConnectionListener, SynchronizationGuard.CriticalSection<Any?>, SupportSQLiteOpenHelper.Factory {

    /**
     * target must be a function that takes no arguments, and the preference itself is not passed
     * on.
     */
    override fun onPreferenceChange(preference: Preference) {
        val action = target as (() -> Unit)
        action()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        var handled = false
        val receiver = target
        when (caseId) {
            // caseId 3 expects a BlueprintActivity target; any other caseId expects a
            // FramesActivity.
            3 -> {
                val activity = receiver as BlueprintActivity
                // While isPickingIcon() is true only the icons item is accepted; any other item returns false,
                // which leaves the bar's selection unchanged.
                if (!activity.isPickingIcon() || item.itemId == NavigationIds.icons) {
                    activity.showSection(item.itemId, ItemSelectAction(1, activity, item))
                    handled = true
                }
                return handled
            }
            else -> {
                val activity = receiver as FramesActivity
                val selected = FramesActivity.selectItem(activity, item.itemId, 6)
                return selected
            }
        }
    }

    override fun onLongClick(view: View): Boolean {
        val dragHandle = target as BottomSheetDragHandleView
        // When the handle's i flag is false, the long click is not consumed and nothing changes.
        if (!dragHandle.i) {
            return false
        }
        val behavior: BottomSheetBehavior<*> = dragHandle.g
        val skipHalfExpanded = behavior.e
        val state = behavior.ao
        // The state handed to behavior.b is chosen from the current state ao. From 4 it is 6, or 3
        // when skipHalfExpanded is set. From 3 it is 6, or 4 when skipHalfExpanded is set. From
        // any other state it is 3 if the handle's j flag is set, otherwise 4. For example, state 3
        // with skipHalfExpanded false gives 6.
        var newState = 6
        var fallbackState = 3
        if (state == 4) {
            if (skipHalfExpanded) {
                newState = fallbackState
            }
        } else {
            if (state == 3) {
                if (skipHalfExpanded) {
                    newState = 4
                }
            } else {
                if (!dragHandle.j) {
                    fallbackState = 4
                }
                newState = fallbackState
            }
        }
        behavior.b(newState)
        return true
    }

    override fun execute(): Any? {
        // caseId 14, 15 and 16 pick the metrics store, event store and uploader calls; any other
        // caseId runs the WorkInitializer loop.
        when (caseId) {
            14 -> {
                val store = target as ClientHealthMetricsStore
                return store.b()
            }
            15 -> {
                val eventStore = target as EventStore
                return eventStore.g()
            }
            16 -> {
                val uploader = target as Uploader
                uploader.i.e()
                return null
            }
            else -> {
                val initializer = target as WorkInitializer
                // Every context from y() is passed to c.a with the value 1, one call each, in
                // iteration order.
                val contexts = initializer.b.y() as Iterable<TransportContext>
                for (context in contexts) {
                    initializer.c.a(context, 1)
                }
                return null
            }
        }
    }

    override fun onSuccess(o: Any?) {
        val dispatcher = target as ActionDispatcher
        dispatcher.invoke(o)
    }

    override fun onApplyWindowInsets(view: View, insets: InsetsHolder): InsetsHolder {
        val receiver = target
        when (caseId) {
            // caseId 5 sets only the view's top padding from the status insets and only the
            // container's bottom padding from the navigation insets, keeping the other sides. It
            // returns the insets as received.
            5 -> {
                val container = receiver as ViewGroup
                val impl = insets.impl
                val statusInsets = impl.getInsets(1)
                view.setPadding(view.paddingLeft, statusInsets.top, view.paddingRight, view.paddingBottom)
                val navigationInsets = impl.getInsets(2)
                container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, navigationInsets.bottom)
                return insets
            }
            else -> {
                // Any other caseId hands the system insets to the navigation view.
                val navigationView = receiver as FramesBottomNavigationView
                navigationView.applyInsets(insets.systemInsets())
                return insets
            }
        }
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        val name = configuration.b
        // A missing callback is reported before a null or empty name. Both throw
        // IllegalArgumentException, so no helper is built for an unnamed database.
        val callback = configuration.c ?: throw IllegalArgumentException("Must set a callback to create the configuration.")
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        SupportSQLiteOpenHelper.Configuration(context, name, callback, true, true)
        return DatabaseOpenHelper(context, name, callback, true, true)
    }

    override fun onComplete(task: Task<Any?>) {
        // Records the rated flag whenever the task completes, without checking whether it
        // succeeded. apply writes the preference in the background.
        val activity = target as Activity
        activity.getSharedPreferences("rating_prefs", Context.MODE_PRIVATE).edit().putBoolean("rating_has_rated", true).apply()
    }

    override fun onCancel() {
        val operation = target as FragmentOperation
        operation.cancel()
    }

    override fun handle(provider: Provider<Any?>?) {
        // caseId 0 expects an AndroidAppCheckTokenProvider target; any other caseId expects an
        // AndroidAuthTokenProvider.
        when(caseId) {
            0 -> AndroidAppCheckTokenProvider.b(target as AndroidAppCheckTokenProvider, provider)
            else -> AndroidAuthTokenProvider.d(target as AndroidAuthTokenProvider, provider)
        }
    }
}
