package unnamed

/** Smallest form for WallpaperDaoImpl's frame-callback role and WorkRequestBuilder; written with those roles. */
interface HandlerProvider {
    /** The fragments of the activity that asks (a FragmentRegistry). */
    val manager: Any?
}
