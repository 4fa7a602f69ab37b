// Stand-in for Firebase Database's AndroidAuthTokenProvider: gets the Auth token from the
// provider handed in by d(...) once it is available; until then there is no token (null).
package com.google.firebase.database.android

import com.google.firebase.database.core.TokenProvider
import com.google.firebase.inject.Provider

class AndroidAuthTokenProvider : TokenProvider {

    @Volatile
    @JvmField
    var c: Provider<*>? = null

    override fun getToken(forceRefresh: Boolean, listener: TokenProvider.GetTokenCompletionListener) {
        val source = c
        try {
            listener.onSuccess(source?.get()?.toString())
        } catch (e: Exception) {
            listener.onError(e.message)
        }
    }

    companion object {
        @JvmStatic
        fun d(target: AndroidAuthTokenProvider, provider: Provider<*>?) {
            target.c = provider
        }
    }
}
