/*
 * Holds three untyped arguments and a kind, and on run casts them to the types that kind expects
 * and does one job. The jobs are delivering or cancelling an HTTP response, scheduling a transport
 * event, applying a fragment's final visibility, ending a view transition, loading emoji font
 * metadata, posting an icon-fix request, reporting finished work to listeners and launching the
 * wallpaper viewer. Each caller must pair a kind with arguments in the expected order, or the
 * casts fail with a ClassCastException when the runnable runs.
 */
package unnamed

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.selnodor.sharedmode.NetworkConfig
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.messaging.EnhancedIntentService
import dev.ralvirex.frames.data.models.Wallpaper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import org.json.JSONArray
import org.json.JSONObject

/**
 * kind is not range-checked: every value outside 0 to 7 runs the viewer-launch branch.
 */
class TaskRunner(val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?, val kind: Int) : Runnable {
    /**
     * Scheduling constructor. Kind 1 is selected, and the callback is told how scheduling ended.
     */
    constructor(scheduler: DefaultScheduler, transportContext: TransportContext, callback: ScheduleCallback, event: EventInternal) : this(scheduler, transportContext, event, 1) {
        // Set only by this constructor. With the primary constructor alone it stays null, and kind
        // 1 then reports to nobody.
        scheduleCallback = callback
    }

    private var scheduleCallback: ScheduleCallback? = null

    override fun run() {
        when (kind) {
            0 -> {
                val holder = firstArg as CallHolder
                val callback = secondArg as ResponseCallback
                val response = thirdArg as HttpResponse
                val call = holder.call as HttpCall
                // The callback gets exactly one outcome: an IOException failure if the call was
                // cancelled, otherwise the response.
                if (call.cancellation.isCanceled()) {
                    callback.onFailure(IOException("Canceled"))
                } else {
                    callback.onResponse(call, response)
                }
            }
            1 -> {
                val scheduler = firstArg as DefaultScheduler
                val transportContext = secondArg as TransportContext
                val event = thirdArg as EventInternal
                val logger = DefaultScheduler.f
                try {
                    // The backend is looked up by the transport context's name. An unknown backend
                    // is logged and reported, and the event goes no further.
                    val backend = scheduler.c.get(transportContext.b())
                    if (backend != null) {
                        // The backend's result is passed to the scheduler's guard inside a
                        // SchedulerCriticalSection. After that the callback receives null, which
                        // means no error.
                        val decorated = backend.a(event)
                        val guard = scheduler.e
                        guard.a(SchedulerCriticalSection(scheduler, transportContext, decorated))
                        scheduleCallback?.onSchedule(null)
                    } else {
                        val message = "Transport backend '" + transportContext.b() + "' is not registered"
                        logger.warning(message)
                        scheduleCallback?.onSchedule(IllegalArgumentException(message))
                    }
                } catch (e: Exception) {
                    // Any exception is logged and handed to the callback, so this runnable never
                    // throws.
                    logger.warning("Error scheduling event " + e.message)
                    scheduleCallback?.onSchedule(e)
                }
            }
            2 -> {
                val awaitingContainerChanges = firstArg as MutableList<Any?>
                val operation = secondArg as FragmentOperation
                val applier = thirdArg as TransitionOperationsApplier
                // The membership check makes this run at most once per operation. If the operation
                // was already taken out of the list, the view's visibility is left as it is.
                if (awaitingContainerChanges.contains(operation)) {
                    awaitingContainerChanges.remove(operation)
                    val view = operation.fragment.view
                    val finalState = operation.finalState
                    finalState.applyVisibility(view)
                }
            }
            3 -> {
                val applier = firstArg as TransitionOperationsApplier
                val viewToAnimate = secondArg as View?
                val animationInfo = thirdArg as AnimationLoader
                // The container's transition for the view is ended before the animation info is
                // marked finished.
                applier.container.endViewTransition(viewToAnimate)
                animationInfo.finish()
            }
            4 -> {
                val loader = firstArg as AppKeyDao
                val callback = secondArg as MetadataLoadCallback
                val executor = thirdArg as ThreadPoolExecutor
                try {
                    // A missing config is thrown so it reaches the same catch as any other
                    // failure. That catch reports onFailed and shuts the executor down.
                    val config = DrawableHelpers.createEmojiConfig(loader.value as Context)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontLoader = config.metadataLoader as FontMetadataLoader
                    // The executor is set under the loader's lock before load is called.
                    synchronized(fontLoader.lock) {
                        fontLoader.loadingExecutor = executor
                    }
                    (config.metadataLoader as RepoLoader).load(LoadCallbackWrapper(callback, executor))
                } catch (e: Throwable) {
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            5 -> {
                EnhancedIntentService.a(
                    firstArg as EnhancedIntentService,
                    secondArg as Intent,
                    thirdArg as TaskCompletionSource<Void>
                )
            }
            6 -> {
                // All pending IconRequests go in one JSON body of the form {app, v: 1, items:
                // [{package, name, note}]}, sent by POST. Only an HTTP 200 response counts as
                // success.
                val appName = firstArg as String?
                val pending = secondArg as LinkedHashMap<*, *>
                val host = thirdArg as IconFixHost
                val items = pending.values.toList()
                var success = false
                var connection: HttpURLConnection? = null
                try {
                    val body = JSONObject()
                    body.put("app", appName)
                    body.put("v", 1)
                    val array = JSONArray()
                    for (entry in items) {
                        val request = entry as IconRequest
                        val item = JSONObject()
                        item.put("package", request.packageName)
                        item.put("name", request.name)
                        item.put("note", request.note)
                        array.put(item)
                    }
                    body.put("items", array)
                    val payload = body.toString()
                    val opened = URL(NetworkConfig.getIconsFixUrl()).openConnection() as HttpURLConnection
                    opened.requestMethod = "POST"
                    // Connecting and reading each give up after 8000 ms.
                    opened.connectTimeout = 8000
                    opened.readTimeout = 8000
                    opened.doOutput = true
                    opened.setRequestProperty("x-api-key", "YOUR_API_KEY")
                    opened.setRequestProperty("Content-Type", "application/json")
                    connection = opened
                    opened.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
                    // Any exception, including a timeout, leaves success false, and the connection
                    // is disconnected either way.
                    success = opened.responseCode == 200
                } catch (e: Exception) {
                } finally {
                    connection?.disconnect()
                }
                // The outcome is posted to the main looper, so the host is told on the main thread
                // whether the request succeeded or not.
                Handler(Looper.getMainLooper()).post(ResultRunnable(host, success, 2))
            }
            7 -> {
                val processor = firstArg as WorkProcessor
                val future = secondArg as ListenableFuture<*>
                val wrapper = thirdArg as WorkWrapper
                // Defaults to true, so an interrupted or failed future leaves the work flagged for
                // rescheduling.
                var needsReschedule = true
                try {
                    needsReschedule = future.get() as Boolean
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                }
                synchronized(processor.lock) {
                    val id = wrapper.id
                    val workSpecId = id.workSpecId
                    // The wrapper is removed only while it is still the one stored for this spec
                    // id, so a newer wrapper under the same id is kept.
                    if (processor.findWrapper(workSpecId) === wrapper) {
                        processor.removeWrapper(workSpecId)
                    }
                    val listeners = processor.executionListeners
                    // The size is read once, and every listener is told the same id and reschedule
                    // flag while the processor's lock is held.
                    val size = listeners.size
                    var index = 0
                    while (index < size) {
                        val listener = listeners[index]
                        index++
                        (listener as ExecutedListener).onExecuted(id, needsReschedule)
                    }
                }
            }
            else -> {
                val fragment = firstArg as CollectionListState
                val wallpaper = secondArg as Wallpaper
                val holder: ItemViewHolder = thirdArg as WallpaperHolder
                val intent = fragment.viewerIntent()
                var options: AppKeyDao? = null
                intent.putExtra("can_toggle_visibility", true)
                intent.putExtra("wallpaper", wallpaper)
                intent.putExtra("wallpaper_in_favs", wallpaper.isInFavorites)
                val bindingAdapter = holder.bindingAdapter
                // Stays -1 unless the holder is bound, attached to a RecyclerView that has an
                // adapter, the RecyclerView returns a position other than -1 for it, and the
                // holder's binding adapter is that same adapter.
                var bindingAdapterPosition = -1
                if (bindingAdapter != null) {
                    val recyclerView = holder.ownerRecyclerView
                    if (recyclerView != null) {
                        val adapter = recyclerView.adapter
                        if (adapter != null) {
                            val position = recyclerView.ai(holder)
                            if (position != -1 && holder.bindingAdapter === adapter) {
                                bindingAdapterPosition = position
                            }
                        }
                    }
                }
                intent.putExtra("curr_wall_pos", bindingAdapterPosition)
                // Only a host that is an ErrorDialogState can turn the license check on. Any other
                // host, or none, sends false.
                intent.putExtra("license_check_enabled", (fragment.activityOrNull() as? ErrorDialogState)?.licenseCheckEnabled ?: false)
                val hostActivity = fragment.activityOrNull()
                if (hostActivity != null) {
                    options = AppKeyDao(ActivityOptions.makeCustomAnimation(hostActivity, AnimIds.slide_in_bottom, AnimIds.slide_out_bottom))
                }
                // The slide animation is used only when a host activity exists and the prefs have
                // animations enabled. Otherwise the viewer launches with null options.
                val launchOptions = if (DbUtil.prefsOf(fragment).animationsEnabled()) options else null
                // Nothing is launched when viewerLauncher is null.
                fragment.viewerLauncher?.launch(intent, (launchOptions?.value as ActivityOptions?)?.toBundle())
            }
        }
    }
}
