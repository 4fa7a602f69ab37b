/*
 * Derives one app-wide lifecycle from activity callbacks. The start and resume counters track how
 * many activities are in each state. The paused and stopped flags keep each process event from
 * being sent twice. A pause is only scheduled on the main-thread handler, so a resume that arrives
 * within the delay cancels it.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * The process lifecycle: started and resumed while any activity is; pause and stop follow 700 ms
 * after the last activity leaves (DispatchRunnable kind 18), so a rotation sends neither.
 */
class LifecycleObserverHolder(application: Application) : LifecycleOwner, Application.ActivityLifecycleCallbacks {
    override val lifecycle = Lifecycle(this)
    val registry: Lifecycle get() = lifecycle
    var startedCount = 0
    var resumedCount = 0
    var paused = true
    var stopped = true
    private val handler = Handler(Looper.getMainLooper())
    private val delayedPause = DispatchRunnable(18, this)

    init {
        // ON_CREATE is sent before the callbacks are registered, so it always precedes any start.
        registry.handleLifecycleEvent(LifecycleEvent.ON_CREATE)
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the first started activity counts, and only after a stop; a second start while one
        // activity is already started sends nothing.
        if (++startedCount == 1 && stopped) {
            registry.handleLifecycleEvent(LifecycleEvent.ON_START)
            stopped = false
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Going from 0 to 1 resumed activity either sends ON_RESUME or, if no pause was sent,
        // cancels the one still pending.
        if (++resumedCount == 1) {
            if (paused) {
                registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME)
                paused = false
            } else {
                // A resume within 700 ms of the last pause cancels that pending pause. In a
                // rotation, for example, the old activity pauses and the new one resumes in time.
                handler.removeCallbacks(delayedPause)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (--resumedCount == 0) handler.postDelayed(delayedPause, 700)
    }

    override fun onActivityStopped(activity: Activity) {
        // ON_STOP is sent only when paused is already true. If the delayed pause has not run yet,
        // no stop is sent here.
        if (--startedCount == 0 && paused) {
            registry.handleLifecycleEvent(LifecycleEvent.ON_STOP)
            stopped = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
