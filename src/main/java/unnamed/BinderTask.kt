/*
 * Holds small Android helpers: local type aliases, a main-thread Handler, a Runnable that shows
 * its dialog only for kind 0, and a click listener that forwards a collection to a lambda.
 */
package unnamed

import android.os.Handler
import android.os.Looper

typealias ViewModelBinder = android.app.Dialog

typealias ScheduleHost = String

typealias HostCallback = DialogOptionsLambda

/** A handler on the main thread. */
class MainHandler : Handler(Looper.getMainLooper())

/** Kind 0 shows its dialog. */
class BinderTask(private val dialog: ViewModelBinder, private val kind: Int) : Runnable {
    override fun run() {
        // Any kind other than 0 makes run do nothing.
        if (kind == 0) dialog.show()
    }
}

/** Hands a tapped collection to its callback. */
class CollectionListener(private val onOpen: (Any?) -> Any?) {
    fun onClick(collection: MediaCollection) {
        onOpen(collection)
    }
}
