// Stand-in for the Kustom pack API's content provider (org.kustom.api.Provider): the Kustom editors
// open a pack's component through its kfile://<package>.kustom.provider/<path under assets> address.
package org.kustom.api

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

class Provider : ContentProvider() {
    override fun onCreate() = true

    /** The file under assets/ that the path names (its `/` may come encoded as %2F), read from a cache copy. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = uri.path!!.removePrefix("/")
        val file = File(context!!.cacheDir, "kustom/$path").apply { parentFile!!.mkdirs() }
        context!!.assets.open(path).use { input -> file.outputStream().use { input.copyTo(it) } }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
