// Stand-in for Material's Snackbar: a short message shown at the bottom of the screen's content,
// with an optional action, that goes away after its duration or when dismissed.
package com.google.android.material.snackbar

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class Snackbar private constructor(private val parent: ViewGroup, text: CharSequence, private val duration: Int) {

    val view = LinearLayout(parent.context)
    private val message = TextView(parent.context).apply { this.text = text }

    /** The reason it was dismissed (see b), or -1 while not dismissed. */
    var dismissEvent = -1
        private set

    init {
        view.addView(message, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setAction(text: CharSequence, listener: View.OnClickListener): Snackbar {
        view.addView(Button(parent.context).apply {
            this.text = text
            // A click runs only the listener in this stub, while Material's Snackbar also
            // dismisses itself when its action is clicked.
            setOnClickListener(listener)
        })
        return this
    }

    fun show() {
        // It is shown at once with no queue in this stub, while Material shows one snackbar at a
        // time and dismisses the showing one for a new one.
        parent.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed({ b(DISMISS_EVENT_TIMEOUT) }, if (duration == LENGTH_SHORT) 1500L else if (duration == LENGTH_LONG) 2750L else duration.toLong())
        }
    }

    /** Dismisses it for the given event (3 when its action was clicked); a second dismissal does nothing. */
    fun b(event: Int) {
        if (dismissEvent != -1) return
        dismissEvent = event
        parent.removeView(view)
    }

    companion object {
        const val LENGTH_INDEFINITE = -2
        const val LENGTH_SHORT = -1
        const val LENGTH_LONG = 0
        const val DISMISS_EVENT_TIMEOUT = 2

        /** Makes one for the screen content that the view is in. */
        @JvmStatic
        fun make(view: View, text: CharSequence, duration: Int): Snackbar {
            var parent: ViewGroup? = null
            var current: View? = view
            while (current != null) {
                if (current is FrameLayout) parent = current
                if (current.id == android.R.id.content) break
                current = current.parent as? View
            }
            val host = parent ?: (view as? ViewGroup) ?: throw IllegalArgumentException("No suitable parent found from the given view.")
            return Snackbar(host, text, duration)
        }
    }
}
