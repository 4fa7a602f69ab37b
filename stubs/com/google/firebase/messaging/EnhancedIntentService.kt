// Stand-in for Firebase's EnhancedIntentService: a service that handles each intent it is started
// with on its own thread (a), and stops once the last one is done (b).
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class EnhancedIntentService : Service() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var lastStartId = 0
    private var running = 0

    abstract fun handleIntent(intent: Intent)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        synchronized(this) {
            lastStartId = startId
            running++
        }
        if (intent == null) {
            finished()
            return START_NOT_STICKY
        }
        val source = TaskCompletionSource<Void?>()
        // The app's runnable (TaskRunner kind 5) handles the intent; its listener (ViewerActionHandler) ends it.
        executor.execute(unnamed.TaskRunner(this, intent, source, 5))
        @Suppress("UNCHECKED_CAST")
        (source.task as Task<Any>).b(unnamed.ViewerActionHandler(0, this, intent))
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    private fun finished() {
        synchronized(this) {
            running--
            if (running == 0) stopSelfResult(lastStartId)
        }
    }

    companion object {
        /** Handles the intent, then completes the source whatever the outcome. */
        @JvmStatic
        fun a(service: EnhancedIntentService, intent: Intent, source: TaskCompletionSource<out Void?>) {
            try {
                service.handleIntent(intent)
            } finally {
                @Suppress("UNCHECKED_CAST")
                (source as TaskCompletionSource<Void?>).setResult(null)
            }
        }

        /** Called once the intent's task completes. */
        @JvmStatic
        fun b(service: EnhancedIntentService, intent: Intent, task: Task<*>) {
            service.finished()
        }
    }
}
