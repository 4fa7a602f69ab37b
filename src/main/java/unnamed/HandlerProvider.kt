package unnamed

/** Smallest form for WallpaperDaoImpl's frame-callback role and WorkRequestBuilder; written with those roles. */
interface HandlerProvider
