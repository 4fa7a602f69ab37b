/*
 * Alternative names for existing types; each alias and its target are interchangeable.
 */
package unnamed

typealias BoolRes = dev.ralvirex.frames.R.bool

typealias FragmentHost = Fragment

typealias EffectOperation = FragmentOperation

typealias WallpaperViewHolder = WallpaperHolder

typealias ActivityHost = android.app.Activity
