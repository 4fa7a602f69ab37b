/*
 * Runs real work through WorkManagerRuntime under Robolectric, with the ConnectivityManager
 * shadowed so tests can switch one fake network between connected and disconnected. A state change
 * takes two steps: setConnected alters what the manager reports, and changeNetwork also tells the
 * registered kind-0 callbacks, as the platform would. The three workers record their threads or
 * themselves in the companion lists, which the tests poll. Polling idles the main looper, where
 * LiveData observers and tracker listeners run, while the workers run on other threads.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.workDataOf
import java.util.UUID
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Records the thread it runs on and returns its input "in" under the key "echo", so tests can see
 * both the result and where it ran.
 */
class EchoWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        WorkRuntimeTest.workerThreads.add(Thread.currentThread())
        return Result.success(workDataOf("echo" to inputData.getString("in")))
    }
}

/**
 * Records itself and then waits a minute, so it stays running until a test stops or cancels it and
 * checks isStopped.
 */
class SlowWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        WorkRuntimeTest.slowWorkers.add(this)
        delay(60_000L)
        return Result.success()
    }
}

/**
 * Records its thread, then returns success only once stopped, checking every 5 ms, so the test
 * decides when it ends.
 */
class StopWaitWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        WorkRuntimeTest.workerThreads.add(Thread.currentThread())
        while (!isStopped) delay(5)
        return Result.success()
    }
}

@RunWith(RobolectricTestRunner::class)
class WorkRuntimeTest {
    /**
     * Static so that workers built by the runtime's factory can reach them. Synchronized because
     * workers add to them from background threads while the test reads them. setUp clears them
     * because they outlive each test.
     */
    companion object {
        val workerThreads: MutableList<Thread> = java.util.Collections.synchronizedList(ArrayList())
        val slowWorkers: MutableList<SlowWorker> = java.util.Collections.synchronizedList(ArrayList())
    }

    private lateinit var activity: Activity
    private lateinit var cm: ConnectivityManager
    /**
     * One fake network, id 1, reused for every state the tests set.
     */
    private val network = ShadowNetwork.newInstance(1)

    @Before
    fun setUp() {
        workerThreads.clear()
        slowWorkers.clear()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Starts each test with no networks and then offline, so no network state carries over
        // from an earlier test.
        shadowOf(cm).clearAllNetworks()
        setConnected(false)
    }

    /**
     * Only changes what the manager reports: the network info, the active info and the
     * capabilities, with the internet capability added only when connected. No callback is told;
     * changeNetwork does that.
     */
    private fun setConnected(connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        val info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state)
        shadowOf(cm).addNetwork(network, info)
        shadowOf(cm).setActiveNetworkInfo(info)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (connected) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(network, caps)
    }

    /**
     * The cast assumes every registered callback is a NetworkCallbackHandler. Kind 0 is the
     * runtime's connectivity tracking, and kind 1 is the image loader observer's.
     */
    private fun callbacks(kind: Int) = shadowOf(cm).networkCallbacks.filter { (it as NetworkCallbackHandler).kind == kind }

    private fun changeNetwork(connected: Boolean) {
        setConnected(connected)
        // Delivers the new capabilities to every kind-0 callback, as the platform would.
        callbacks(0).forEach { it.onCapabilitiesChanged(network, cm.getNetworkCapabilities(network)!!) }
    }

    /**
     * Unlike the shared waitFor, this idles only tasks already due, without moving the clock. It
     * gives up after 10 s of real time with an IllegalStateException from check.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * About 200 ms of real time in which anything pending can run, used before asserting that
     * something did not happen.
     */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }

    /**
     * Builds a request with a fresh random id, the worker's class name, the input "in" = "hello"
     * and the class name as its only tag.
     */
    private fun request(worker: Class<*>, constraints: JobConstraints = JobConstraints()): ApplyWorkRequest {
        val id = UUID.randomUUID()
        val spec = WorkSpec(id.toString(), worker.name)
        spec.constraints = constraints
        spec.input = workDataOf("in" to "hello")
        return ApplyWorkRequest(id, spec, setOf(worker.name))
    }

    private fun observe(runtime: WorkManagerRuntime, request: ApplyWorkRequest): List<WorkInfo> {
        val seen = java.util.Collections.synchronizedList(ArrayList<WorkInfo>())
        // Bound to the resumed activity, so the observer is active at once and records each
        // WorkInfo the LiveData emits.
        runtime.getWorkInfoByIdLiveData(request.id).observe(activity) { seen.add(it) }
        return seen
    }

    @Test
    fun networkRequestRunsOnlyOnceConnectedAndShowsItsOutput() {
        val runtime = WorkManagerRuntime.getInstance(activity)
        val request = request(EchoWorker::class.java, JobConstraints(NetworkCondition.CONNECTED))
        runtime.enqueue(request)
        val seen = observe(runtime, request)
        // settle then gives the worker time to run wrongly before the test checks that it did not.
        waitFor { seen.isNotEmpty() }
        settle()
        assertEquals(WorkInfo.State.ENQUEUED, seen.last().state)
        assertTrue(workerThreads.isEmpty())

        // Only now does the network constraint hold, and the tracker's callback hears of it.
        changeNetwork(true)
        waitFor { seen.lastOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals("hello", seen.last().outputData.getString("echo"))
        assertEquals(1, workerThreads.size)
        assertNotSame(Looper.getMainLooper().thread, workerThreads[0])
        // Finished work no longer listens to the network.
        assertTrue(callbacks(0).isEmpty())
    }

    @Test
    fun stopSparesForegroundWorkAndStaleTokensButForcedStopAndCancelStop() {
        val runtime = WorkManagerRuntime.getInstance(activity)
        val processor = runtime.processor
        val first = request(SlowWorker::class.java)
        val second = request(SlowWorker::class.java)
        runtime.enqueue(first, second)
        waitFor { slowWorkers.size == 2 }
        // Takes, under processor.lock, the first token stored in workRuns for the request's id.
        fun token(r: ApplyWorkRequest) = synchronized(processor.lock) { processor.workRuns[r.id.toString()]!!.first() }
        fun worker(r: ApplyWorkRequest) = slowWorkers.first { it.id == r.id }

        // A newly built token naming the same id is not one the processor holds, so the stop is
        // ignored and the worker keeps running.
        StopWorkRunnable(processor, StartToken(WorkGenerationalId(first.id.toString(), 0)), false, 7).run()
        assertFalse(worker(first).isStopped)
        // The stored token makes the stop go through.
        StopWorkRunnable(processor, token(first), false, 7).run()
        assertTrue(worker(first).isStopped)
        assertTrue(worker(first).future.isCancelled)
        assertTrue(worker(first).job.isCancelled)
        assertEquals(7, worker(first).stopReason)

        // Registering the second run as foreground work makes an unforced stop leave it running;
        // only the forced stop below, with reason 1, ends it.
        synchronized(processor.lock) {
            processor.foregroundWorkMap[second.id.toString()] = processor.findWrapper(second.id.toString())!!
        }
        StopWorkRunnable(processor, token(second), false, 7).run()
        assertFalse(worker(second).isStopped)
        StopWorkRunnable(processor, token(second), true, 1).run()
        assertTrue(worker(second).isStopped)

        // Cancelling through the runtime stops a running worker and is observed as cancelled.
        val third = request(SlowWorker::class.java)
        runtime.enqueue(third)
        waitFor { slowWorkers.size == 3 }
        val seen = observe(runtime, third)
        // Cancels through the runtime rather than with a processor token, and still stops the
        // running worker.
        runtime.cancelWorkById(third.id)
        waitFor { seen.lastOrNull()?.state == WorkInfo.State.CANCELLED }
        assertTrue(worker(third).isStopped)
    }

    @Test
    fun trackersTellOnlyChangesOnTheMainThread() {
        val runtime = WorkManagerRuntime.getInstance(activity)
        val heard = java.util.Collections.synchronizedList(ArrayList<Pair<Boolean?, Thread>>())
        // addListener reports the current state at once, hence the single false, and registers the
        // one kind-0 callback.
        runtime.trackers.addListener { heard.add(it?.isConnected to Thread.currentThread()) }
        assertEquals(listOf<Boolean?>(false), heard.map { it.first })
        assertEquals(1, callbacks(0).size)

        // The network is already offline, so the tracker tells no one.
        changeNetwork(false)
        settle()
        assertEquals(1, heard.size)
        changeNetwork(true)
        // The manager already reports offline when the loss is delivered.
        setConnected(false)
        callbacks(0).forEach { it.onLost(network) }
        settle()
        assertEquals(listOf<Boolean?>(false, true, false), heard.map { it.first })
        // Every report, the first included, came on the main thread, which under Robolectric is
        // also the test's thread.
        assertTrue(heard.all { it.second === Looper.getMainLooper().thread })

        // Kind 1 tells the image loader's observer whether any network is online.
        val online = ArrayList<Boolean>()
        // Constructing the observer registers its kind-1 callback; single() requires there to be
        // exactly one.
        NetworkObserver(activity) { online.add(it) }
        setConnected(true)
        callbacks(1).single().onAvailable(network)
        callbacks(1).single().onLost(network)
        assertEquals(listOf(true, false), online)
    }

    @Test
    fun continuationListsIdsInOrderAndConfigCarriesLimits() {
        val runtime = WorkManagerRuntime.getInstance(activity)
        val first = request(EchoWorker::class.java)
        val second = request(EchoWorker::class.java)
        val continuation = runtime.enqueue(first, second)
        // allIds equals ids here, because the continuation holds only these two requests.
        assertEquals(listOf(first.id.toString(), second.id.toString()), continuation.ids)
        assertEquals(continuation.ids, continuation.allIds)
        assertEquals(Int.MAX_VALUE, runtime.configuration.maxJobId)
        assertEquals(20, runtime.configuration.schedulerLimit)
        assertEquals(8, runtime.configuration.triggerWorkersLimit)
        // Both requests run, each adding one thread.
        waitFor { workerThreads.size == 2 }
    }

    @Test
    fun constraintTrackingWorkerRunsItsDelegateOnlyWhileTheNetworkHolds() {
        // Built as the runtime builds a worker: its factory, the stored spec, the spec's input.
        val runtime = WorkManagerRuntime.getInstance(activity)
        // The spec is stored before the worker starts, so the worker can find its constraints by
        // id. The delegate's class name travels in the input under ConstraintTrackingWorker's
        // argument key, beside the input the delegate reads.
        fun start(delegate: Class<*>): Pair<ConstraintTrackingWorker, com.google.common.util.concurrent.ListenableFuture<ListenableWorker.Result>> {
            val spec = request(ConstraintTrackingWorker::class.java, JobConstraints(NetworkCondition.CONNECTED)).workSpec
            spec.input = workDataOf("in" to "hello", "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME" to delegate.name)
            runtime.database.workSpecDao().insertWorkSpec(spec)
            val config = runtime.configuration
            val params = WorkerParameters(UUID.fromString(spec.id), spec.input, config.executor, config.workerFactory)
            val worker = config.workerFactory.createWorker(activity, spec.workerClassName, params) as ConstraintTrackingWorker
            return worker to worker.startWork()
        }
        // Offline: a retry, and the delegate never runs.
        val (_, offline) = start(EchoWorker::class.java)
        waitFor { offline.isDone }
        assertTrue(offline.get() is ListenableWorker.Result.Retry)
        assertTrue(workerThreads.isEmpty())

        // Online: the delegate's output is the worker's.
        setConnected(true)
        val (_, online) = start(EchoWorker::class.java)
        waitFor { online.isDone && callbacks(0).isEmpty() }
        assertEquals("hello", (online.get() as ListenableWorker.Result.Success).outputData.getString("echo"))

        // Lost while running: the delegate is stopped, its result becomes a retry and tracking ends.
        val (worker, lost) = start(StopWaitWorker::class.java)
        // Two threads: the earlier EchoWorker and this delegate, now running while its callback
        // watches the network.
        waitFor { workerThreads.size == 2 && callbacks(0).isNotEmpty() }
        changeNetwork(false)
        waitFor { lost.isDone && callbacks(0).isEmpty() }
        assertTrue(lost.get() is ListenableWorker.Result.Retry)
        // 7 is WorkManager's stop reason for a lost connectivity constraint.
        assertEquals(7, worker.l!!.stopReason)
    }
}
