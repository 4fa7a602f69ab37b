// Stand-in for the Muzei API's Artwork: one picture a Muzei source offers (title e, byline f,
// attribution, the image and web addresses and the source's own token), made by its Builder and
// stored as one row of the provider's table.
package com.google.android.apps.muzei.api.provider

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.google.android.apps.muzei.api.provider.ProviderContract.Artwork as Columns

/**
 * Unlike the Muzei API's Artwork, this stub keeps no metadata or date-modified value, so its
 * Builder cannot set them and those columns are neither written nor read.
 */
class Artwork private constructor(
    val id: Long,
    val token: String?,
    @JvmField val e: String?,
    @JvmField val f: String?,
    val attribution: String?,
    val persistentUri: Uri?,
    val webUri: Uri?,
    val dateAdded: Long,
) {

    class Builder {
        private var token: String? = null
        private var title: String? = null
        private var byline: String? = null
        private var attribution: String? = null
        private var persistentUri: Uri? = null
        private var webUri: Uri? = null

        fun token(token: String?) = apply { this.token = token }
        fun title(title: String?) = apply { this.title = title }
        fun byline(byline: String?) = apply { this.byline = byline }
        fun attribution(attribution: String?) = apply { this.attribution = attribution }
        fun persistentUri(uri: Uri?) = apply { this.persistentUri = uri }
        fun webUri(uri: Uri?) = apply { this.webUri = uri }
        fun build() = Artwork(0L, token, title, byline, attribution, persistentUri, webUri, System.currentTimeMillis())
    }

    fun toContentValues(): ContentValues = ContentValues().apply {
        put(Columns.TOKEN, token)
        put(Columns.TITLE, e)
        put(Columns.BYLINE, f)
        put(Columns.ATTRIBUTION, attribution)
        put(Columns.PERSISTENT_URI, persistentUri?.toString())
        put(Columns.WEB_URI, webUri?.toString())
        put(Columns.DATE_ADDED, dateAdded)
    }

    companion object {
        @JvmStatic
        fun fromCursor(cursor: Cursor): Artwork {
            fun text(column: String) = cursor.getColumnIndex(column).let { if (it < 0 || cursor.isNull(it)) null else cursor.getString(it) }
            return Artwork(
                cursor.getLong(cursor.getColumnIndexOrThrow(Columns._ID)),
                text(Columns.TOKEN), text(Columns.TITLE), text(Columns.BYLINE), text(Columns.ATTRIBUTION),
                text(Columns.PERSISTENT_URI)?.let(Uri::parse), text(Columns.WEB_URI)?.let(Uri::parse),
                cursor.getColumnIndex(Columns.DATE_ADDED).let { if (it < 0) 0L else cursor.getLong(it) },
            )
        }
    }
}
