package unnamed

typealias MenuIds2 = dev.ralvirex.frames.R.id

typealias BoolRes = dev.ralvirex.frames.R.bool

typealias FragmentHost = Fragment

typealias EffectOperation = FragmentOperation

typealias WallpaperViewHolder = WallpaperHolder

typealias ActivityHost = android.app.Activity
