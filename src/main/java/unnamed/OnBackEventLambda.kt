package unnamed

class OnBackEventLambda(val kind: Int, val dispatcher: BackDispatcher) : (BackEvent) -> Unit {
    override fun invoke(backEvent: BackEvent) {
        when(kind) {
            0 -> {
                // Takes the last enabled callback in the list and tells it the gesture started. Any
                // callback already in progress is cancelled before it is replaced.
                val preview: BackCallback? =
                    dispatcher.onBackPressedCallbacks.lastOrNull { it.isEnabled }
                if (dispatcher.currentCallback != null) {
                    dispatcher.cancelCurrentCallback()
                }
                dispatcher.currentCallback = preview
                preview?.handleOnBackStarted(backEvent)

            }
            else -> {
                val result =
                    dispatcher.currentCallback ?: dispatcher.onBackPressedCallbacks.lastOrNull { it.isEnabled }
                result?.handleOnBackProgressed(backEvent)

            }
        }
    }
}
