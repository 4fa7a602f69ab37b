/*
 * Holds one cached wallpaper. As a data class, its equality and hash come from the constructor
 * fields, and it is Serializable so it can travel in an intent.
 */
package dev.ralvirex.frames.data.models

import java.io.Serializable

/** A wallpaper, as cached in table wallpapers and passed to the viewer in an intent. */
data class Wallpaper(
    val name: String,
    val url: String,
    val author: String?,
    val thumbnail: String?,
    val collections: String?,
    val dimensions: String?,
    val copyright: String?,
    val downloadable: Boolean?,
    val size: Long?
) : Serializable {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy. It starts
     * false until the loader marks favourites.
     */
    var isInFavorites: Boolean = false
}
