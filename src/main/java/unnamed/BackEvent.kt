package unnamed

/** The platform's back gesture event (API 34+). */
typealias BackEvent = android.window.BackEvent
