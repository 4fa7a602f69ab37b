/*
 * Holds three untyped fields that several unrelated operations read, each casting them to its own
 * types. Depending on the method, they hold a work request id, spec and tag set; a view-model
 * store with factory and default extras; permission inputs; a measure holder; an event handler
 * with its pending dispatch; or layout widgets. The constructor chosen, or direct assignment of
 * the public fields after the no-argument constructor, decides which methods can run; a method
 * called on fields of other types throws ClassCastException. build and postDispatch also replace
 * field values, so later calls see the updated state.
 */
package unnamed

import android.os.Handler
import androidx.work.impl.model.WorkSpec
import java.util.UUID

class WorkRequestBuilder {
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    constructor(workerClass: Class<*>) {
        val uuid = UUID.randomUUID()
        primary = uuid
        val id = (primary as UUID).toString()
        val name = workerClass.name
        secondary = WorkSpec(id, name)
        // The tag set starts with the worker class name.
        tertiary = mutableSetOf(workerClass.name)
    }

    constructor(store: ModelStore, factory: ModelFactory) : this(store, factory, EmptyCreationExtras.INSTANCE)

    constructor(store: ModelStore, factory: ModelFactory, defaultCreationExtras: ModelCreationExtras) {
        primary = store
        secondary = factory
        tertiary = defaultCreationExtras
    }

    fun build(): BuiltWorkRequest {
        val id = primary as UUID
        val spec = secondary as WorkSpec
        val tags = tertiary as Set<*>
        val request = BuiltWorkRequest(id, spec, tags)
        val constraints = (secondary as WorkSpec).constraints
        // True when any content URI trigger or any battery, charging or idle requirement is set;
        // only these constraints block expedited jobs here.
        val hasConstraints = !(constraints.contentUriTriggers.isEmpty() &&
            !constraints.requiresBatteryNotLow &&
            !constraints.requiresCharging &&
            !constraints.requiresDeviceIdle)
        val current = secondary as WorkSpec
        if (current.expedited) {
            if (hasConstraints) {
                throw IllegalArgumentException("Expedited jobs only support network and storage constraints")
            }
            if (current.initialDelay > 0L) {
                throw IllegalArgumentException("Expedited jobs cannot be delayed")
            }
        }
        // Each build gets a fresh id for the next request made from this builder.
        val newId = UUID.randomUUID()
        primary = newId
        val newIdString = newId.toString()
        val other = secondary as WorkSpec
        // The returned request keeps the old id and spec. The new spec is made from the old one
        // under the new id, so two builds give requests with distinct ids.
        secondary = WorkSpec(newIdString, other)
        return request
    }

    fun buildPermissionRequest(): PermissionRequest {
        val permissions = primary as Array<String>?
            ?: throw IllegalArgumentException("The permissions names are necessary.")
        val provider = secondary as HandlerProvider?
            ?: throw IllegalArgumentException("A runtime handler is necessary to request the permissions.")
        val manager = provider.manager as FragmentRegistry
        val found = manager.findByTag("KPermissionsFragment")
        // A fragment under the tag is reused only if it has the expected type; otherwise a new one
        // is added and committed.
        var fragment: PermissionsFragment? = if (found is PermissionsFragment) found else null
        if (fragment == null) {
            fragment = PermissionsFragment()
            val transaction = FragmentOps(manager)
            transaction.add(0, fragment, "KPermissionsFragment", 1)
            transaction.commit(true)
        }
        return PermissionRequest(tertiary as PermissionCallbacks, permissions, fragment)
    }

    fun get(modelClass: Class<*>): ViewModelBase {
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // For a class a.b.MyModel the key ends in DefaultKey:a.b.MyModel, so each class gets one
        // default entry in the store.
        return getWithKey(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName)
    }

    fun getWithKey(modelClass: Class<*>, key: String): ViewModelBase {
        val factory = secondary as ModelFactory
        val store = primary as ModelStore
        val models = store.map
        val existing = models[key] as ViewModelBase?
        if (modelClass.isInstance(existing)) {
            val savedStateFactory = if (factory is SavedStateModelFactory) factory else null
            if (savedStateFactory != null) {
                val lifecycle = savedStateFactory.lifecycle
                if (lifecycle != null) {
                    // When a lifecycle is present, the factory must also have a registry, or the
                    // non-null assertion throws.
                    val registry = savedStateFactory.savedStateRegistry!!
                    SupportUtils.attachHandle(existing!!, registry, lifecycle)
                }
            }
            return existing as ViewModelBase
        }
        // The defaults are wrapped and the key added, so the factory can see which store entry it
        // is creating.
        val extras = MutableExtras(tertiary as ModelCreationExtras)
        extras.set(CommonUtils.VIEW_MODEL_KEY, key)
        val created: ViewModelBase = try {
            factory.createWithExtras(modelClass, extras)
        } catch (e: AbstractMethodError) {
            factory.create(modelClass)
        }
        val previous = models.put(key, created) as ViewModelBase?
        previous?.clear()
        return created
    }

    fun measure(strategy: Int, measurer: WidgetMeasurer, widget: LayoutWidget): Boolean {
        val measure = secondary as MeasureSpecHolder
        val behaviors = widget.dimensionBehaviors
        val matchDefaults = widget.matchDefaults
        measure.horizontalBehavior = behaviors[0]
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = widget.currentWidth()
        measure.verticalDimension = widget.currentHeight()
        // Reset before measuring, so a true left over from an earlier call is not returned.
        measure.needsSolverPass = false
        measure.measureStrategy = strategy
        val horizontalMatch = measure.horizontalBehavior == 3
        val verticalMatch = measure.verticalBehavior == 3
        val horizontalUseRatio = horizontalMatch && widget.dimensionRatio > 0.0f
        val verticalUseRatio = verticalMatch && widget.dimensionRatio > 0.0f
        // A dimension with behavior 3, a positive ratio and match default 4 is measured with
        // behavior 1 instead.
        if (horizontalUseRatio && matchDefaults[0] == 4) {
            measure.horizontalBehavior = 1
        }
        if (verticalUseRatio && matchDefaults[1] == 4) {
            measure.verticalBehavior = 1
        }
        measurer.measure(widget, measure)
        widget.applyWidth(measure.measuredWidth)
        widget.applyHeight(measure.measuredHeight)
        widget.hasBaseline = measure.measuredHasBaseline
        widget.applyBaselineDistance(measure.measuredBaseline)
        // The strategy is reset after use; needsSolverPass, as set by the measurer, is the result.
        measure.measureStrategy = 0
        return measure.needsSolverPass
    }

    fun postDispatch(event: LifecycleEvent) {
        val pending = tertiary as DispatchRunnable?
        pending?.run()
        val runner = DispatchRunnable(primary as EventRegistry, event)
        tertiary = runner
        val handler = secondary as Handler
        // Posted at the front of the handler's queue, ahead of messages already waiting.
        handler.postAtFrontOfQueue(runner)
    }

    fun solveLinearSystem(container: WidgetContainer, pass: Int, width: Int, height: Int) {
        val minWidth = container.minWidthLimit
        val minHeight = container.minHeightLimit
        // The limits are zeroed while the new size is applied and then restored, with a negative
        // saved limit restored as 0: a saved -5 becomes 0, while a saved 20 stays 20.
        container.minWidthLimit = 0
        container.minHeightLimit = 0
        container.applyWidth(width)
        container.applyHeight(height)
        if (minWidth < 0) {
            container.minWidthLimit = 0
        } else {
            container.minWidthLimit = minWidth
        }
        if (minHeight < 0) {
            container.minHeightLimit = 0
        } else {
            container.minHeightLimit = minHeight
        }
        // Layout runs on the container held in tertiary, which need not be the container just
        // resized.
        val target = tertiary as WidgetContainer
        target.pass = pass
        target.layout()
    }

    fun updateHierarchy(container: WidgetContainer) {
        @Suppress("UNCHECKED_CAST")
        val variableWidgets = primary as ArrayList<Any?>
        // Rebuilt from scratch on each call: a child is kept when either of its dimension
        // behaviors is 3.
        variableWidgets.clear()
        val size = container.children.size
        for (i in 0 until size) {
            val child = container.children[i] as LayoutWidget
            val behaviors = child.dimensionBehaviors
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                variableWidgets.add(child)
            }
        }
        // After the list changes, the dependency graph is flagged for rebuild.
        container.dependencyGraph.needsRebuild = true
    }

    constructor()
}
