/*
 * One Robolectric test walks through four pieces in turn: the input data builder, the next-job-id
 * callable over a WorkManager database, one-time request building, and the view-model provider
 * together with the process lifecycle holder. CountedModel counts its clear calls, so the
 * provider's replacement of a stored model can be seen. OtherModel is the class that replaces it.
 */
package unnamed

import android.os.Looper
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.*
import dev.ralvirex.frames.data.workers.WallpaperDownloader
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CountedModel : ViewModelBase {
    var cleared = 0
    override fun clear() { cleared++ }
}

class OtherModel : ViewModelBase {
    override fun clear() = Unit
}

@RunWith(RobolectricTestRunner::class)
class WorkDataModelsTest {
    /**
     * Returns the thrown exception, or null when the block completes.
     */
    private fun fails(block: () -> Unit) = runCatching(block).exceptionOrNull()

    @Test
    fun dataBuilderJobIdsRequestsModelsAndProcessLifecycle() {
        // Work data: primitive arrays boxed, null kept, Char refused, oversized data refused at build.
        val builder = InputDataBuilder(9)
        builder.put(intArrayOf(1, 2), "ints")
        builder.put(null, "none")
        val data = builder.build()
        // The int array comes back as a boxed Array and is compared element by element.
        assertArrayEquals(arrayOf(1, 2), data.keyValueMap["ints"] as Array<*>)
        assertTrue(data.keyValueMap.containsKey("none"))
        assertTrue(fails { builder.put('c', "char") } is IllegalArgumentException)
        // put accepts the oversized string; the size check happens only in build.
        builder.put("x".repeat(20000), "big")
        assertTrue(fails { builder.build() } is IllegalStateException)

        // Next job id: wraps after Int.MAX_VALUE; an id past maxId gives 0 and stores 1.
        val app = RuntimeEnvironment.getApplication()
        val database: WorkDatabase = WorkDatabase_Impl(app)
        val ids = NextJobIdCallable(TaggedAdapter(database), 3)
        // A fresh database has no stored id, so the first call returns 0 and stores 1, and the
        // second returns 1.
        assertEquals(listOf(0, 1), listOf(ids.call(), ids.call()))
        database.q().i(Preference("next_job_scheduler_id", Int.MAX_VALUE.toLong()))
        // Returns the stored Int.MAX_VALUE; the next value overflows, so 0 is stored.
        assertEquals(Int.MAX_VALUE, NextJobIdCallable(TaggedAdapter(database), Int.MAX_VALUE).call())
        assertEquals(0L, database.q().h("next_job_scheduler_id"))
        database.q().i(Preference("next_job_scheduler_id", 5L))
        assertEquals(listOf(0, 1), listOf(ids.call(), ids.call()))

        // One-time request: each build gets a new id; an expedited delayed request is refused.
        val requests = WorkRequestBuilder(WallpaperDownloader::class.java)
        assertNotEquals(requests.build().id, requests.build().id)
        (requests.secondary as WorkSpec).expedited = true
        (requests.secondary as WorkSpec).initialDelay = 5L
        assertTrue(fails { requests.build() } is IllegalArgumentException)

        // View models: the default factory; the default key reuses the model, another class under it clears the old.
        val provider = WorkRequestBuilder(ModelStore(), DeferredActionLambda(3, object : FactoryProvider {}, lazy { Any() })() as ModelFactory)
        val model = provider.get(CountedModel::class.java) as CountedModel
        assertSame(model, provider.get(CountedModel::class.java))
        // The key has the provider's default form, prefix plus canonical class name. OtherModel
        // therefore replaces CountedModel in the store, and the old model is cleared once.
        provider.getWithKey(OtherModel::class.java, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + CountedModel::class.java.canonicalName)
        assertEquals(1, model.cleared)

        // Process lifecycle: pause and stop come 700 ms after the last activity leaves, not before.
        val process = LifecycleObserverHolder(app)
        with(android.app.Activity()) { process.onActivityStarted(this); process.onActivityResumed(this); process.onActivityPaused(this); process.onActivityStopped(this) }
        assertEquals(LifecycleEvent.ON_RESUME, process.registry.lastEvent)
        // Idling 700 ms of looper time runs the delayed dispatch; lastEvent then shows its final
        // event, ON_STOP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(LifecycleEvent.ON_STOP, process.registry.lastEvent)
    }
}
