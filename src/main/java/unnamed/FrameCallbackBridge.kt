package unnamed

/** Smallest form for WallpaperDaoImpl's frame-callback role: the callback it posts, written with that role. */
class FrameCallbackBridge(@JvmField val owner: WallpaperDaoImpl)
