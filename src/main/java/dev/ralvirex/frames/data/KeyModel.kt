/*
 * Pairs a key string with a version code, plus an id that starts at 0.
 */
package dev.ralvirex.frames.data

/** A row of table appKeys. */
class KeyModel(@JvmField val key: String, @JvmField val versionCode: Int) {
    @JvmField
    var id: Int = 0
}
