// Stand-in for Material Components' MaterialBackOrchestrator (com.google.android.material.motion),
// with only the member the app calls.
package com.google.android.material.motion

import android.os.Build
import android.view.View
import android.window.OnBackInvokedDispatcher
import unnamed.BackCallbackAdapter

/**
 * Registers a back handler with the window of a view (API 33+), so the platform's back
 * reaches the handler. a(true) registers it above the app's own callbacks.
 */
class MaterialBackOrchestrator(private val backHandler: MaterialBackHandler, private val view: View) {
    fun a(priorityOverlay: Boolean) {
        if (Build.VERSION.SDK_INT < 33) {
            return
        }
        val dispatcher = view.findOnBackInvokedDispatcher() ?: return
        val priority = if (priorityOverlay) OnBackInvokedDispatcher.PRIORITY_OVERLAY else OnBackInvokedDispatcher.PRIORITY_DEFAULT
        dispatcher.registerOnBackInvokedCallback(priority, BackCallbackAdapter(1, backHandler))
    }
}
