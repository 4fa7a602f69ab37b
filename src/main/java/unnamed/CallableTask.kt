package unnamed

/** The window-insets callback ViewerActionHandler serves. */
typealias CallableTask = InsetsListener
