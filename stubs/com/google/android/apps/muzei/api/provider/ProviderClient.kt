// Stand-in for the Muzei API's ProviderClient: adds or replaces the artwork of a source's provider
// through the content resolver.
package com.google.android.apps.muzei.api.provider

import android.content.Context
import android.net.Uri

/**
 * An interface in the Muzei API, a concrete class here.
 */
class ProviderClient internal constructor(private val context: Context, val contentUri: Uri) {

    fun addArtwork(artwork: Artwork): Uri? = context.contentResolver.insert(contentUri, artwork.toContentValues())

    /** Replaces all artwork with the given list, keeping the order given. */
    fun setArtwork(artworks: Iterable<Artwork>): List<Uri> {
        context.contentResolver.delete(contentUri, null, null)
        return artworks.mapNotNull { addArtwork(it) }
    }
}
