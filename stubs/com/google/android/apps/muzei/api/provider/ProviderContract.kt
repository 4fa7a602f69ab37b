// Stand-in for the Muzei API's provider contract: the artwork table's columns, the calls Muzei makes
// on a source's provider, and a client that lets the app set the artwork of its own provider.
package com.google.android.apps.muzei.api.provider

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.provider.BaseColumns

object ProviderContract {

    /** Muzei asks the source for more artwork. */
    const val METHOD_LOAD_REQUESTED = "load_requested"

    /** Muzei asks for an artwork's actions; the artwork's id is the call's argument. */
    const val METHOD_GET_COMMAND_ACTIONS = "get_command_actions"

    /** The key of the framework RemoteActions in the bundle answering METHOD_GET_COMMAND_ACTIONS. */
    const val KEY_COMMAND_ACTIONS = "command_actions"

    /**
     * Lacks some of the Muzei API's artwork columns, such as metadata and the date modified.
     */
    object Artwork : BaseColumns {
        const val _ID = BaseColumns._ID
        const val TOKEN = "token"
        const val TITLE = "title"
        const val BYLINE = "byline"
        const val ATTRIBUTION = "attribution"
        const val PERSISTENT_URI = "persistent_uri"
        const val WEB_URI = "web_uri"
        const val DATE_ADDED = "date_added"
    }

    @JvmStatic
    fun getContentUri(authority: String): Uri = Uri.Builder().scheme("content").authority(authority).build()

    /** A client for the provider class the app declares in its manifest. */
    @JvmStatic
    fun getProviderClient(context: Context, provider: Class<out MuzeiArtProvider>): ProviderClient {
        val info = context.packageManager.getProviderInfo(ComponentName(context, provider), 0)
        return ProviderClient(context.applicationContext ?: context, getContentUri(info.authority))
    }
}
