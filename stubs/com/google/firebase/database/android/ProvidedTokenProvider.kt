// Stand-in shared by Firebase Database's Auth and AppCheck token providers: gets the token from the
// provider handed in once it is available; until then there is no token (null).
package com.google.firebase.database.android

import com.google.firebase.database.core.TokenProvider
import com.google.firebase.inject.Provider

abstract class ProvidedTokenProvider : TokenProvider {

    @Volatile
    @JvmField
    var source: Provider<*>? = null

    /**
     * forceRefresh is ignored here; Firebase's providers pass it on to refresh the token.
     */
    override fun getToken(forceRefresh: Boolean, listener: TokenProvider.GetTokenCompletionListener) {
        try {
            listener.onSuccess(source?.get()?.toString())
        } catch (e: Exception) {
            listener.onError(e.message)
        }
    }
}
