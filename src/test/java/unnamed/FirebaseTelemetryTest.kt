/*
 * Builds installation, scheduling, upload, database-token and messaging components from registrar
 * factories fed by a hand-made component container, then exercises each one through runnables and
 * callbacks. The container answers every lookup with the first listed object of the requested
 * type, so the list decides which instance a component receives. Components made in one pass share
 * that list, so state from one section carries into the next. For example, the event stored during
 * scheduling is what the start-up pass reschedules.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.android.datatransport.runtime.*
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.*
import com.google.android.datatransport.runtime.scheduling.persistence.*
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.firebase.components.ComponentContainer
import com.google.firebase.database.android.*
import com.google.firebase.database.connection.*
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.EnhancedIntentService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Records each handled action in a blocking queue, so the test thread can wait for the service's
 * worker thread. An intent without an action makes the !! throw.
 */
class PushService : EnhancedIntentService() {
    val handled = LinkedBlockingQueue<String>()
    override fun handleIntent(intent: Intent) { handled.add(intent.action!!) }
}

@RunWith(RobolectricTestRunner::class)
class FirebaseTelemetryTest {
    @Test
    fun componentsSchedulingUploadsAndTokens() {
        val scheduled = ArrayList<TransportContext>()
        // The work scheduler stub only records the context it is asked to schedule. The guard runs
        // each critical section while holding a monitor on itself.
        val parts = listOf(RuntimeEnvironment.getApplication(), EventStore(), ClientHealthMetricsStore(), BackendRegistry(), WorkScheduler { c, _ -> scheduled.add(c) },
            object : SynchronizationGuard { override fun <T> a(section: SynchronizationGuard.CriticalSection<T>) = synchronized(this) { section.execute() } },
            AndroidAuthTokenProvider(), AndroidAppCheckTokenProvider())
        // Casts the first instance match to the requested type. A type with no listed instance
        // makes first throw NoSuchElementException, so every dependency the registrars ask for
        // must appear in parts.
        val container = object : ComponentContainer { override fun <T> get(type: Class<T>): T = type.cast(parts.first(type::isInstance)) }
        // Builds the components for indices 0 through 9. Later sections pick them by index: 0 for
        // database, 7 for scheduler, 8 for initializer, 9 for uploader.
        val made = (0..9).map { RegistrarComponentFactory(it).create(container)!! }

        // Installations registration makes the id once; the next start's registration reads it back.
        val ids = (0..1).map { RegistrarComponentFactory(6).create(container) as FirebaseInstallations }.onEach { DispatchRunnable(9, it).run() }.map { it.a }
        assertTrue(ids[0] != null && ids[0] == ids[1])

        // Scheduling: an unknown backend drops the event; a known one stores it and schedules its context.
        val scheduler = made[7] as DefaultScheduler
        val context = TransportContext("cct", 0)
        val old = EventInternal("t", byteArrayOf(1), 0L)
        val outcomes = ArrayList<Exception?>()
        TaskRunner(scheduler, context, ScheduleCallback { outcomes.add(it) }, old).run()
        assertTrue(scheduled.isEmpty())
        // Registers a backend under the context's name. The second, identical run then succeeds
        // with a null outcome and schedules the context.
        scheduler.c.register("cct") { it }
        TaskRunner(scheduler, context, ScheduleCallback { outcomes.add(it) }, old).run()
        assertTrue(outcomes.size == 2 && outcomes[0] is IllegalArgumentException && outcomes[1] == null)
        // Start-up reschedules every context with waiting events; the store drops week-old ones.
        DispatchRunnable(99, made[8] as WorkInitializer).run()
        assertEquals(listOf(context, context), scheduled)
        // The event was created with timestamp 0, far more than a week before now, so this pass
        // reports one event.
        assertEquals(1, MultiCallback(15, scheduler.d).execute())

        // Upload bookkeeping: dropped counts recorded by source, read, then cleared.
        val uploader = made[9] as Uploader
        // Records two dropped events for source src. The stored map then holds exactly that key
        // until callback 16 clears it.
        ViewerActionHandler(0, uploader, hashMapOf("src" to 2)).execute()
        assertEquals("src", (MultiCallback(14, uploader.i).execute() as Map<*, *>).keys.single())
        MultiCallback(16, uploader).execute()
        assertTrue((MultiCallback(14, uploader.i).execute() as Map<*, *>).isEmpty())

        // Database tokens: handed-in providers answer on the connection's executor; failures recorded.
        val database = made[0] as com.google.firebase.database.core.Context
        // Each provider is handed a function that always yields its own fixed token, so the
        // results below show which provider answered.
        MultiCallback(0, database.appCheckTokenProvider).handle { "check" }
        MultiCallback(1, database.authTokenProvider).handle { "auth" }
        val executor = Executors.newSingleThreadScheduledExecutor()
        val tokens = ArrayList<String?>()
        val callback = object : ConnectionTokenProvider.GetTokenCallback {
            override fun onSuccess(token: String?) { tokens.add(token) }
            override fun onError(error: String?) = Unit
        }
        // Both providers are asked on one single-thread executor in this order. Waiting for its
        // termination ensures both callbacks have run before the list is compared.
        for (provider in listOf(database.appCheckTokenProvider, database.authTokenProvider)) ViewerActionHandler(0, provider, executor).getToken(false, callback)
        executor.shutdown()
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        assertEquals(listOf("check", "auth"), tokens)

        // Messaging: the intent is handled on the service's thread, then the service stops itself.
        val service = Robolectric.buildService(PushService::class.java).create().get()
        service.onStartCommand(Intent("push"), 0, 1)
        assertEquals("push", service.handled.poll(5, TimeUnit.SECONDS))
        // Sleeps 10 ms and idles the main looper, up to 1000 times, because the self-stop is not
        // yet visible when the handled action is read.
        val stopped = (1..1000).any { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); shadowOf(service).isStoppedBySelf }
        assertTrue(stopped)
        val connection = PersistentConnectionImpl()
        // A failure passed to the listener is kept on the connection as its last failure.
        StoreRatingListener(connection, 0L).onFailure(IllegalStateException("offline"))
        assertEquals("offline", connection.lastFailure!!.message)
    }
}
