/*
 * Serializes tasks on top of a shared executor. execute wraps each task and queues it, and each
 * wrapper starts the next one when it finishes, so only one runs at a time.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.util.ArrayDeque
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Runs the runtime's tasks one at a time, in order, on the background executor, and hands
 * callbacks to the main thread.
 */
class TaskExecutor(private val backgroundExecutor: Executor) : Executor {
    private val queue = ArrayDeque<Runnable>()
    private var active: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    val mainThreadExecutor: Executor = Executor { mainHandler.post(it) }
    val taskCoroutineDispatcher: CoroutineDispatcher = asCoroutineDispatcher()

    override fun execute(command: Runnable) {
        synchronized(queue) {
            queue.add(Runnable {
                try {
                    command.run()
                } finally {
                    // Running in finally keeps the chain going even when the task throws.
                    scheduleNext()
                }
            })
            // active is null only when nothing is queued or running, so this call starts the
            // chain.
            if (active == null) scheduleNext()
        }
    }

    private fun scheduleNext() {
        synchronized(queue) {
            active = queue.poll()
            active?.let { backgroundExecutor.execute(it) }
        }
    }
}
