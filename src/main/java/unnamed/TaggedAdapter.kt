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
 * The meaning of each instance depends on the tag in c, and e holds the object that variant works
 * on. Each method casts e to the type its own variant expects, so calling a method meant for
 * another variant fails with ClassCastException.
 */
open class TaggedAdapter : MenuCallback, BoundsCallback, LifecycleListener, ContentInfoSource, LongClickListener,
    ResultListener, ResponseCallback, StrongBitmapCache, BodyConverter, ViewCommand {
    @JvmField
    val c: Int

    @JvmField
    val e: Any?

    // The variant in c decides which backing store is created.
    constructor(i: Int) {
        c = i
        // Tags 9, 18 and 27 get an empty collection. Any other tag passed here gets a
        // NodeProviderBridge built around this instance.
        e = when (i) {
            9 -> HashMap<Any?, Any?>()
            // The true flag makes this map keep entries in access order. Reading an entry moves it
            // to the end, so iteration starts at the entry used least recently.
            18 -> LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            27 -> LinkedHashSet<Any?>()
            else -> NodeProviderBridge(this)
        }
    }

    constructor(i: Int, o: Any?) {
        c = i
        e = o
    }

    constructor(info: ContentInfo) {
        c = 8
        e = info
    }

    constructor(text: EditText) {
        c = 11
        e = EditTextWatcher(text)
    }

    constructor(workDatabase: WorkDatabase) {
        c = 15
        e = workDatabase
    }

    constructor(database: WorkDatabase_Impl) {
        c = 0
        e = database
        AnimatedColor(database, 6)
    }

    constructor(threadFactory: WorkerThreadFactory) {
        c = 29
        // With no core threads and a SynchronousQueue, tasks are never queued. Each task goes to
        // an idle thread or a new one, so thread count has no bound, and idle threads end after 60
        // seconds.
        e = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }

    constructor(source: ValueMap) {
        c = 21
        // Copies the entries, so later changes to this map do not reach source.map.
        e = source.keyValueMap.toMutableMap()
    }

    constructor(activity: SplashActivity) {
        c = 28
        e = activity
    }

    constructor(gson: Gson, adapter: TypeAdapter<*>) {
        c = 14
        e = adapter
    }

    constructor(holder: AppKeyDao) {
        c = 24
        e = holder.target as zzca
    }

    constructor(manager: ComponentManager) {
        c = 26
        e = manager
    }

    /**
     * Lookups always miss for this instance.
     */
    override fun get(key: CacheKey?): CacheValue? {
        return null
    }

    fun getChangePayload(oldPosition: Int, newPosition: Int) {
        val state = e as ListDiffState
        val oldItem = state.oldList[oldPosition]
        val newItem = state.newList[newPosition]
        // Both items must be non-null, otherwise AssertionError is thrown.
        if (oldItem == null || newItem == null) {
            throw AssertionError()
        }
        state.config.diffCallback!!
    }

    fun getNewListSize(): Int {
        return (e as ListDiffState).newList.size
    }

    fun getOldListSize(): Int {
        return (e as ListDiffState).oldList.size
    }

    open fun install() {
        val value = TypedValue()
        val theme = (e as SplashActivity).theme
        theme.resolveAttribute(SplashAttr.windowSplashScreenBackground, value, true)
        if (theme.resolveAttribute(SplashAttr.windowSplashScreenAnimatedIcon, value, true)) {
            theme.getDrawable(value.resourceId)
        }
        theme.resolveAttribute(SplashAttr.splashScreenIconSize, value, true)
        setPostSplashScreenTheme(theme, value)
    }

    fun refreshScreen() {
        (e as ScreenHost).screen.refresh()
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    // Primitive arrays are stored as arrays of their boxed type.
    fun put(value: Any?, key: String?) {
        @Suppress("UNCHECKED_CAST")
        val values = e as HashMap<String?, Any?>
        // A null value is still stored, so the key stays present with a null mapping.
        if (value == null) {
            values[key] = null
            return
        }
        val type: Class<*> = value.javaClass
        // The check uses exact class equality. Boxed primitives, String and object arrays of those
        // are stored as they are. Short, Char, other classes and subclasses fall through to the
        // array checks and then to the exception.
        if (type != Boolean::class.javaObjectType && type != Byte::class.javaObjectType
            && type != Int::class.javaObjectType && type != Long::class.javaObjectType
            && type != Float::class.javaObjectType && type != Double::class.javaObjectType
            && type != String::class.java && type != Array<Boolean>::class.java
            && type != Array<Byte>::class.java && type != Array<Int>::class.java
            && type != Array<Long>::class.java && type != Array<Float>::class.java
            && type != Array<Double>::class.java && type != Array<String>::class.java
        ) {
            // Primitive arrays are copied into boxed arrays. For example, IntArray [1, 2] is
            // stored as Array<Int?> [1, 2].
            if (type == BooleanArray::class.java) {
                val array = value as BooleanArray
                val empty = WorkData.EMPTY
                val boxed = arrayOfNulls<Boolean>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            if (type == ByteArray::class.java) {
                val array = value as ByteArray
                val empty = WorkData.EMPTY
                val boxed = arrayOfNulls<Byte>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            if (type == IntArray::class.java) {
                val array = value as IntArray
                val empty = WorkData.EMPTY
                val boxed = arrayOfNulls<Int>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            if (type == LongArray::class.java) {
                val array = value as LongArray
                val empty = WorkData.EMPTY
                val boxed = arrayOfNulls<Long>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            if (type == FloatArray::class.java) {
                val array = value as FloatArray
                val empty = WorkData.EMPTY
                val boxed = arrayOfNulls<Float>(array.size)
                for (i in array.indices) {
                    boxed[i] = array[i]
                }
                values[key] = boxed
                return
            }
            // DoubleArray is the last accepted type, and anything still unmatched is rejected
            // here.
            if (type != DoubleArray::class.java) {
                throw IllegalArgumentException("Key $key has invalid type $type")
            }
            val array = value as DoubleArray
            val empty = WorkData.EMPTY
            val boxed = arrayOfNulls<Double>(array.size)
            for (i in array.indices) {
                boxed[i] = array[i]
            }
            values[key] = boxed
            return
        }
        values[key] = value
    }

    fun putAll(map: HashMap<*, *>) {
        // Each key is cast to String?, so a non-String key throws ClassCastException. Entries
        // copied before that entry stay stored.
        for ((key, value) in map) {
            put(value, key as String?)
        }
    }

    fun setPostSplashScreenTheme(currentTheme: Resources.Theme, typedValue: TypedValue) {
        if (currentTheme.resolveAttribute(SplashAttr.postSplashScreenTheme, typedValue, true)) {
            val resourceId = typedValue.resourceId
            // A resource id of 0 names no theme, so the current theme is left in place.
            if (resourceId != 0) {
                (e as SplashActivity).setTheme(resourceId)
            }
        }
    }

    override fun getClip(): ClipData {
        return (e as ContentInfo).clip
    }

    override fun trimMemory(level: Int) {}

    override fun onLongClick(view: View): Boolean {
        val drawer = e as DrawerLayout
        if (DrawerLayout.j(view) && drawer.f(view) != 2) {
            drawer.b(view, true)
            return true
        }
        return false
    }

    override fun onStateEvent(event: StateEvent?) {}

    override fun set(key: CacheKey?, bitmap: Bitmap, extras: Map<*, *>?) {
        (e as WeakBitmapCache).put(key!!, bitmap, extras ?: emptyMap<Any, Any>(), ImageUtils.allocationByteCount(bitmap))
    }

    override fun getParentEnd(): Int {
        val manager = e as ListLayoutManager
        // Example: a width of 1080 with 32 right padding gives an end of 1048.
        return manager.layoutWidth - manager.getPaddingRight()
    }

    // Provider entries get the item first, then the toolbar's own click listener.
    override fun onMenuItemSelected(menu: MenuModel?, item: MenuItem): Boolean {
        val listener = (e as ActionMenuView).ad
        if (listener != null) {
            val toolbar = (listener as AppKeyDao).target as Toolbar
            val iterator = (toolbar.aj.e as CopyOnWriteArrayList<*>).iterator()
            var handled = false
            while (iterator.hasNext()) {
                // The first provider entry that returns true stops the loop. The toolbar's click
                // listener is asked only when no entry handled the item.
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
        return false
    }

    override fun getChildStart(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ListLayoutParams
        // The start includes the decor inset and the left margin. Example: left 100, inset 8 and
        // margin 4 give 88.
        return view.left - (view.layoutParams as ListLayoutParams).decorInsets.left - layoutParams.leftMargin
    }

    override fun convert(value: Any?): Any? {
        val body = value as HttpBody
        var reader = body.cachedReader
        // The reader is cached on the body, so later calls on the same body reuse it rather than
        // opening the source again.
        if (reader == null) {
            val source = body.source()
            val contentType = body.contentType()
            // The charset comes from the content type when it names one, and falls back to UTF-8
            // otherwise.
            val charset = contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
            reader = BodyReader(source, charset)
            body.cachedReader = reader
        }
        val jsonReader = JsonReader(reader)
        jsonReader.strictness = Strictness.LEGACY_STRICT
        return try {
            val result = (e as TypeAdapter<*>).read(jsonReader)
            // Any content after the first value is rejected. For example, "{}{}" fails even though
            // "{}" alone parses.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            result
        } finally {
            body.close()
        }
    }

    override fun onFailure(error: Throwable) {
        val continuation = e as AwaitContinuation
        continuation.resumeWith(Result.failure(error))
    }

    override fun getFlags(): Int {
        return (e as ContentInfo).flags
    }

    override fun onStateChanged(source: LifecycleHost, event: LifecycleStep) {
        // The progress bar, when present, is hidden on every lifecycle event.
        val progressBar = (e as ComponentViewHolder).progressBar.value as ProgressBar?
        if (progressBar != null) {
            ViewUtils.hide(progressBar)
        }
    }

    override fun getWrapped(): ContentInfo {
        return e as ContentInfo
    }

    override fun onResultReceived(code: Int, data: Any?) {
        // Only codes 6 to 8 carry a Throwable in data. The result code is forwarded for every
        // code.
        if (code == 6 || code == 7 || code == 8) {
            val error = data as Throwable?
        }
        (e as ProfileInstallReceiver).setResultCode(code)
    }

    override fun getChildAt(index: Int): View? {
        return (e as ListLayoutManager).getChildAt(index)
    }

    override fun onMenuModeChange(menu: MenuModel?) {
        val callback = (e as ActionMenuView).y
        callback?.onMenuModeChange(menu)
    }

    override fun getParentStart(): Int {
        return (e as ListLayoutManager).getPaddingLeft()
    }

    override fun onResponse(call: HttpCall, response: HttpResponse) {
        val continuation = e as AwaitContinuation
        // An unsuccessful response resumes the continuation with HttpStatusException and never
        // reads the body.
        if (response.raw.isSuccessful()) {
            val body = response.body
            if (body == null) {
                val request = call.request()
                // The invocation tag tells which service method produced the empty body.
                val invocation = InvocationInfo::class.java.cast(
                    (request.tags as Map<*, *>)[InvocationInfo::class.java]
                )!!
                val method: Method = invocation.method
                val declaringClass = method.declaringClass
                val message = "Response from " + declaringClass.name + "." + method.name +
                    " was null but response body type was declared as non-null"
                val error = KotlinNullPointerException(message)
                continuation.resumeWith(Result.failure(error))
                return
            }
            continuation.resumeWith(Result.success(body))
            return
        }
        val error = HttpStatusException(response)
        continuation.resumeWith(Result.failure(error))
    }

    override fun getSource(): Int {
        return (e as ContentInfo).source
    }

    override fun toString(): String {
        return when (c) {
            // Only variant 8 has its own text, and every other tag uses the default Object form.
            8 -> "ContentInfoCompat{" + (e as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    override fun getChildEnd(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ListLayoutParams
        // Example: right 200, inset 8 and margin 4 give 212.
        return view.right + (view.layoutParams as ListLayoutParams).decorInsets.right + layoutParams.rightMargin
    }

    fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val state = e as ListDiffState
        val oldItem = state.oldList[oldPosition]
        val newItem = state.newList[newPosition]
        // Both null counts as the same, and exactly one null throws AssertionError. Pairs must
        // match in both components by equals.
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

    fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val state = e as ListDiffState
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
            // Unlike the contents check, one null item here means the items differ and does not
            // throw.
            return false
        }
        return true
    }

    fun build(): WorkData {
        @Suppress("UNCHECKED_CAST")
        val data = WorkData(e as HashMap<String, Any?>)
        // Serializing once checks that the data fits the size limit.
        WorkData.toBytes(data)
        return data
    }

    fun createNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    fun findFocus(focus: Int): NodeInfo? {
        return null
    }
}
