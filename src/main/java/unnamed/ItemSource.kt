package unnamed

import android.content.Context

/** What the wallpaper coroutines load from; DatabaseAccessLambda needs its application context. */
interface ItemSource {
    fun appContext(): Context
}
