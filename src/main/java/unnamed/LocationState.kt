package unnamed

/** Smallest form for WallpaperDaoImpl's location role: the state that role keeps, written with that role. */
class LocationState
