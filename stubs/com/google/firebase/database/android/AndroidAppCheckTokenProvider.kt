// Stand-in for Firebase Database's AndroidAppCheckTokenProvider: gets the AppCheck token from the
// provider handed in by b(...) once it is available; until then there is no token (null).
package com.google.firebase.database.android

import com.google.firebase.database.core.TokenProvider
import com.google.firebase.inject.Provider

class AndroidAppCheckTokenProvider : TokenProvider {

    @Volatile
    @JvmField
    var a: Provider<*>? = null

    override fun getToken(forceRefresh: Boolean, listener: TokenProvider.GetTokenCompletionListener) {
        val source = a
        try {
            listener.onSuccess(source?.get()?.toString())
        } catch (e: Exception) {
            listener.onError(e.message)
        }
    }

    companion object {
        @JvmStatic
        fun b(target: AndroidAppCheckTokenProvider, provider: Provider<*>?) {
            target.a = provider
        }
    }
}
