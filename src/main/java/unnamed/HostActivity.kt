/*
 * Makes a platform activity a lifecycle owner by turning each callback into the matching lifecycle
 * event, and routes back presses through a dispatcher. Create, start and resume are sent after the
 * super call, and pause, stop and destroy before it. Observers therefore see the activity already
 * set up on the way up and still running on the way down.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.os.Bundle

/**
 * Activity base that reports its own callbacks as lifecycle events and sends back presses
 * through its OnBackPressedDispatcher, which finishes the activity when no callback takes them.
 */
open class HostActivity : Activity(), LifecycleOwner {
    final override val lifecycle = Lifecycle(this)

    val onBackPressedDispatcher: OnBackPressedDispatcher by lazy {
        // The fallback calls the platform onBackPressed directly, not this class's override, which
        // would loop back into the dispatcher. The dispatcher is built on the first back press or
        // first read.
        val dispatcher = OnBackPressedDispatcher { super.onBackPressed() }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only from API 33 is the LifecycleBackRegistrar observer added to the lifecycle.
            lifecycle.addObserver(LifecycleBackRegistrar(dispatcher, this))
        }
        dispatcher
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.handleLifecycleEvent(LifecycleEvent.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycle.handleLifecycleEvent(LifecycleEvent.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycle.handleLifecycleEvent(LifecycleEvent.ON_RESUME)
    }

    override fun onPause() {
        lifecycle.handleLifecycleEvent(LifecycleEvent.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycle.handleLifecycleEvent(LifecycleEvent.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycle.handleLifecycleEvent(LifecycleEvent.ON_DESTROY)
        super.onDestroy()
    }

    @Deprecated("Back presses go through onBackPressedDispatcher")
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }
}
