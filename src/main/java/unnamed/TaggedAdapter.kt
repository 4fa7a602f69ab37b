/*
 * One class serves as many unrelated adapters: a typed key-value builder for work data, a
 * splash-screen theme installer, list-diff callbacks, child and parent bounds for a list layout,
 * menu dispatch, an HTTP-to-continuation bridge, a JSON body converter and a content-info wrapper.
 * Each constructor fixes tag and target once, and neither changes afterward. Only toString and the
 * Int constructor look at tag, so nothing routes calls by variant at run time. For the builder
 * variant, put and putAll fill the String-keyed HashMap and build then wraps it. For the splash
 * variant, install resolves the theme attributes first and applies the post-splash theme last.
 */
package unnamed

import android.content.ClipData
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl

import com.app.dashboard.glassify.SplashActivity
import com.google.android.gms.internal.play_billing.zzca
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.Strictness
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.KotlinNullPointerException
import kotlin.Pair
import kotlin.Result
import kotlin.text.Charsets

/**
 * The meaning of each instance depends on its tag, and target holds the object that variant works
 * on. Each method casts target to the type its own variant expects, so calling a method meant for
 * another variant fails with ClassCastException.
 */
open class TaggedAdapter : MenuCallback, BoundsCallback, LifecycleListener, ContentInfoSource, LongClickListener,
    ResultListener, ResponseCallback, StrongBitmapCache, BodyConverter, ViewCommand {
    /**
     * Read only by toString here, which gives tag 8 its own text form.
     */
    @JvmField
    val tag: Int

    /**
     * Never reassigned. The Int-and-object constructor may store null, and any method that casts
     * it then throws.
     */
    @JvmField
    val target: Any?

    // The tag decides which backing store is created.
    constructor(i: Int) {
        tag = i
        target = when (i) {
            9 -> HashMap<Any?, Any?>()
            // The third argument true makes iteration follow access order, so reading an entry
            // moves it to the end and the least recently used entry comes first.
            18 -> LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            27 -> LinkedHashSet<Any?>()
            else -> NodeProviderBridge(this)
        }
    }

    /**
     * Nothing checks that tag and o belong together. The caller must pass an object of the type
     * the intended methods cast target to.
     */
    constructor(i: Int, o: Any?) {
        tag = i
        target = o
    }

    constructor(info: ContentInfo) {
        tag = 8
        target = info
    }

    constructor(text: EditText) {
        tag = 11
        // target holds a watcher built around the field, not the EditText itself.
        target = EditTextWatcher(text)
    }

    constructor(workDatabase: WorkDatabase) {
        tag = 15
        target = workDatabase
    }

    constructor(database: WorkDatabase_Impl) {
        tag = 0
        target = database
        AnimatedColor(database, 6)
    }

    constructor(threadFactory: WorkerThreadFactory) {
        tag = 29
        // With zero core threads, an unbounded maximum and a SynchronousQueue, each task either
        // takes an idle thread or starts a new one. Threads idle for 60 seconds exit, so an unused
        // pool holds no threads.
        target = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }

    constructor(source: ValueMap) {
        tag = 21
        // A copy of the source map, so later puts on either side do not show in the other. The
        // values themselves are shared.
        target = source.keyValueMap.toMutableMap()
    }

    constructor(activity: SplashActivity) {
        tag = 28
        target = activity
    }

    /**
     * Only the adapter is kept; convert uses it to read each body.
     */
    constructor(gson: Gson, adapter: TypeAdapter<*>) {
        tag = 14
        target = adapter
    }

    constructor(holder: AppKeyDao) {
        tag = 24
        // Throws ClassCastException when the holder's target is of another type.
        target = holder.target as zzca
    }

    constructor(manager: ComponentManager) {
        tag = 26
        target = manager
    }

    /**
     * Every lookup misses, even after set. Writes go to target's weak cache, and reads never
     * consult it here.
     */
    override fun get(key: CacheKey?): CacheValue? {
        return null
    }

    /**
     * Throws AssertionError when either item at the given positions is null. Throws
     * NullPointerException when the config has no diff callback. Returns nothing either way.
     */
    fun getChangePayload(oldPosition: Int, newPosition: Int) {
        val state = target as ListDiffState
        val oldItem = state.oldList[oldPosition]
        val newItem = state.newList[newPosition]
        if (oldItem == null || newItem == null) {
            throw AssertionError()
        }
        state.config.diffCallback!!
    }

    /**
     * Positions passed to the diff methods must stay below these sizes, or the list access throws.
     */
    fun getNewListSize(): Int {
        return (target as ListDiffState).newList.size
    }

    fun getOldListSize(): Int {
        return (target as ListDiffState).oldList.size
    }

    /**
     * All resolves share one TypedValue, and each call overwrites the previous result.
     * setPostSplashScreenTheme reuses the same object, so the theme change comes last.
     */
    open fun install() {
        val value = TypedValue()
        val theme = (target as SplashActivity).theme
        theme.resolveAttribute(SplashAttr.windowSplashScreenBackground, value, true)
        // The drawable is loaded only when the icon attribute resolved. Otherwise value would
        // still hold the background's data.
        if (theme.resolveAttribute(SplashAttr.windowSplashScreenAnimatedIcon, value, true)) {
            theme.getDrawable(value.resourceId)
        }
        theme.resolveAttribute(SplashAttr.splashScreenIconSize, value, true)
        setPostSplashScreenTheme(theme, value)
    }

    fun refreshScreen() {
        (target as ScreenHost).screen.refresh()
    }

    /**
     * No virtual view accepts any action.
     */
    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    // Primitive arrays are stored as arrays of their boxed type.
    fun put(value: Any?, key: String?) {
        // A null value still records the key, mapping it to null instead of leaving it absent.
        @Suppress("UNCHECKED_CAST")
        val values = target as HashMap<String?, Any?>
        if (value == null) {
            values[key] = null
            return
        }
        val type: Class<*> = value.javaClass
        // Boxed scalars, String and arrays of those boxed types are stored unchanged. Any other
        // type falls through to the primitive-array conversions below.
        if (type != Boolean::class.javaObjectType && type != Byte::class.javaObjectType
            && type != Int::class.javaObjectType && type != Long::class.javaObjectType
            && type != Float::class.javaObjectType && type != Double::class.javaObjectType
            && type != String::class.java && type != Array<Boolean>::class.java
            && type != Array<Byte>::class.java && type != Array<Int>::class.java
            && type != Array<Long>::class.java && type != Array<Float>::class.java
            && type != Array<Double>::class.java && type != Array<String>::class.java
        ) {
            if (type == BooleanArray::class.java) {
                val array = value as BooleanArray
                val boxed = arrayOfNulls<Boolean>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            if (type == ByteArray::class.java) {
                val array = value as ByteArray
                val boxed = arrayOfNulls<Byte>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            // For example, intArrayOf(3, 4) is stored as an Array<Int?> holding 3 and 4, and the
            // original array is not kept.
            if (type == IntArray::class.java) {
                val array = value as IntArray
                val boxed = arrayOfNulls<Int>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            if (type == LongArray::class.java) {
                val array = value as LongArray
                val boxed = arrayOfNulls<Long>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            if (type == FloatArray::class.java) {
                val array = value as FloatArray
                val boxed = arrayOfNulls<Float>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            // Types matched by no branch, such as a List, a Char or a ShortArray, throw
            // IllegalArgumentException naming the key and class, and the map is left unchanged.
            if (type != DoubleArray::class.java) {
                throw IllegalArgumentException("Key $key has invalid type $type")
            }
            val array = value as DoubleArray
            val boxed = arrayOfNulls<Double>(array.size)
            for (i in array.indices) {
                boxed[i] = array[i]
            }
            values[key] = boxed
            return
        }
        values[key] = value
    }

    /**
     * A non-String key throws ClassCastException partway through. Entries already put stay, and
     * since HashMap order is unspecified, which ones they are is unpredictable.
     */
    fun putAll(map: HashMap<*, *>) {
        for ((key, value) in map) {
            put(value, key as String?)
        }
    }

    fun setPostSplashScreenTheme(currentTheme: Resources.Theme, typedValue: TypedValue) {
        if (currentTheme.resolveAttribute(SplashAttr.postSplashScreenTheme, typedValue, true)) {
            val resourceId = typedValue.resourceId
            // Resource id 0 means no resource, so the current theme is kept.
            if (resourceId != 0) {
                (target as SplashActivity).setTheme(resourceId)
            }
        }
    }

    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    override fun trimMemory(level: Int) {}

    /**
     * Returns true, consuming the long click, only on the branch that calls b. Otherwise the click
     * passes on to other handlers.
     */
    override fun onLongClick(view: View): Boolean {
        val drawer = target as DrawerLayout
        if (DrawerLayout.j(view) && drawer.f(view) != 2) {
            drawer.b(view, true)
            return true
        }
        return false
    }

    override fun onStateEvent(event: StateEvent?) {}

    /**
     * A null key throws NullPointerException and null extras become an empty map. The entry is
     * sized by the bitmap's allocation byte count.
     */
    override fun set(key: CacheKey?, bitmap: Bitmap, extras: Map<*, *>?) {
        (target as WeakBitmapCache).put(key!!, bitmap, extras ?: emptyMap<Any, Any>(), ImageUtils.allocationByteCount(bitmap))
    }

    /**
     * For example, a width of 1080 with 24 right padding gives 1056.
     */
    override fun getParentEnd(): Int {
        val manager = target as ListLayoutManager
        return manager.layoutWidth - manager.getPaddingRight()
    }

    // Provider entries get the item first, then the toolbar's own click listener.
    override fun onMenuItemSelected(menu: MenuModel?, item: MenuItem): Boolean {
        val listener = (target as ActionMenuView).ad
        if (listener != null) {
            val toolbar = (listener as AppKeyDao).target as Toolbar
            // A CopyOnWriteArrayList iterator walks a snapshot, so entries added or removed while
            // items are dispatched do not affect this loop.
            val iterator = (toolbar.aj.e as CopyOnWriteArrayList<*>).iterator()
            var handled = false
            while (iterator.hasNext()) {
                // The first entry that reports the item handled stops the loop, and later entries
                // are never asked.
                if ((iterator.next() as MenuProviderEntry).host.dispatchItemSelected()) {
                    handled = true
                    break
                }
            }
            if (!handled) {
                val clickListener = toolbar.al
                handled = if (clickListener != null) {
                    (clickListener as ToolbarMenuClicker).actionBar.windowCallback.onMenuItemSelected(0, item)
                } else {
                    false
                }
            }
            return handled
        }
        // With no listener set, the selection is left unhandled.
        return false
    }

    /**
     * The start includes the left margin and decoration inset. For example, left 100 with inset 8
     * and margin 16 gives 76.
     */
    override fun getChildStart(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ListLayoutParams
        return view.left - (view.layoutParams as ListLayoutParams).decorInsets.left - layoutParams.leftMargin
    }

    override fun convert(value: Any?): Any? {
        val body = value as HttpBody
        // The reader is cached on the body, so a second convert of the same body reuses it instead
        // of rebuilding it.
        var reader = body.cachedReader
        if (reader == null) {
            val source = body.source()
            val contentType = body.contentType()
            // A missing content type or charset falls back to UTF-8.
            val charset = contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
            reader = BodyReader(source, charset)
            body.cachedReader = reader
        }
        val jsonReader = JsonReader(reader)
        jsonReader.strictness = Strictness.LEGACY_STRICT
        return try {
            val result = (target as TypeAdapter<*>).read(jsonReader)
            // Trailing data is rejected. For "{} {}", the adapter reads the first object and then
            // peek sees a second one, so JsonIOException is thrown.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            result
        } finally {
            // Runs on success and on every failure, so the body is closed exactly once per call.
            body.close()
        }
    }

    override fun onFailure(error: Throwable) {
        val continuation = target as AwaitContinuation
        continuation.resumeWith(Result.failure(error))
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    override fun onStateChanged(source: LifecycleHost, event: LifecycleStep) {
        // Hides the bar for every lifecycle event and does nothing while the bar value is null.
        val progressBar = (target as ComponentViewHolder).progressBar.value as ProgressBar?
        if (progressBar != null) {
            ViewUtils.hide(progressBar)
        }
    }

    override fun getWrapped(): ContentInfo {
        return target as ContentInfo
    }

    /**
     * Every code, including 6, 7 and 8, ends up as the receiver's result code.
     */
    override fun onResultReceived(code: Int, data: Any?) {
        if (code == 6 || code == 7 || code == 8) {
            val error = data as Throwable?
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    override fun getChildAt(index: Int): View? {
        return (target as ListLayoutManager).getChildAt(index)
    }

    override fun onMenuModeChange(menu: MenuModel?) {
        val callback = (target as ActionMenuView).y
        callback?.onMenuModeChange(menu)
    }

    override fun getParentStart(): Int {
        return (target as ListLayoutManager).getPaddingLeft()
    }

    /**
     * Each path resumes the continuation exactly once: success with the body, failure with a
     * null-body error, or failure with the status error.
     */
    override fun onResponse(call: HttpCall, response: HttpResponse) {
        val continuation = target as AwaitContinuation
        if (response.raw.isSuccessful()) {
            val body = response.body
            if (body == null) {
                // If the request carries no InvocationInfo tag, the cast result is null and the !!
                // throws.
                val request = call.request()
                // The invocation tag tells which service method produced the empty body.
                val invocation = InvocationInfo::class.java.cast(
                    (request.tags as Map<*, *>)[InvocationInfo::class.java]
                )!!
                val method: Method = invocation.method
                val declaringClass = method.declaringClass
                // For method fetch declared on class Api, the message reads "Response from
                // Api.fetch was null but response body type was declared as non-null".
                val message = "Response from " + declaringClass.name + "." + method.name +
                    " was null but response body type was declared as non-null"
                val error = KotlinNullPointerException(message)
                continuation.resumeWith(Result.failure(error))
                return
            }
            continuation.resumeWith(Result.success(body))
            return
        }
        // Any unsuccessful response fails, even one that has a body.
        val error = HttpStatusException(response)
        continuation.resumeWith(Result.failure(error))
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    override fun toString(): String {
        return when (tag) {
            // Only the content-info variant gets a custom format; every other tag uses Object's
            // default.
            8 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    /**
     * For example, right 500 with inset 8 and margin 16 gives 524.
     */
    override fun getChildEnd(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ListLayoutParams
        return view.right + (view.layoutParams as ListLayoutParams).decorInsets.right + layoutParams.rightMargin
    }

    /**
     * Items are compared as Pairs, component by component with equals. Two nulls count as equal,
     * exactly one null throws AssertionError, and a non-Pair item throws ClassCastException.
     */
    fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val state = target as ListDiffState
        val oldItem = state.oldList[oldPosition]
        val newItem = state.newList[newPosition]
        if (oldItem != null && newItem != null) {
            state.config.diffCallback!!
            val oldPair = oldItem as Pair<*, *>
            val newPair = newItem as Pair<*, *>
            if (oldPair.first != newPair.first || oldPair.second != newPair.second) {
                return false
            }
        } else if (oldItem != null || newItem != null) {
            throw AssertionError()
        }
        return true
    }

    /**
     * Uses the same Pair comparison as areContentsTheSame, but exactly one null returns false
     * instead of throwing. For example, Pair(1, "a") against Pair(1, "b") gives false.
     */
    fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val state = target as ListDiffState
        val oldItem = state.oldList[oldPosition]
        val newItem = state.newList[newPosition]
        if (oldItem != null && newItem != null) {
            state.config.diffCallback!!
            val oldPair = oldItem as Pair<*, *>
            val newPair = newItem as Pair<*, *>
            if (oldPair.first != newPair.first || oldPair.second != newPair.second) {
                return false
            }
        } else if (oldItem != null || newItem != null) {
            return false
        }
        return true
    }

    /**
     * Call after put or putAll. The target must be a String-keyed HashMap, such as the one tag 9
     * creates.
     */
    fun build(): WorkData {
        @Suppress("UNCHECKED_CAST")
        val data = WorkData(target as HashMap<String, Any?>)
        // Serializing once checks that the data fits the size limit.
        WorkData.toBytes(data)
        return data
    }

    /**
     * No virtual node exists for any id.
     */
    fun createNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    /**
     * Reports no focused node for any focus type.
     */
    fun findFocus(focus: Int): NodeInfo? {
        return null
    }
}
