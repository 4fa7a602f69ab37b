// Stand-in for Firebase Database's core Context: the token providers a database connection uses, and
// a(...), which gets a token and answers the connection's callback on the given executor.
package com.google.firebase.database.core

import com.google.firebase.database.connection.ConnectionTokenProvider
import java.util.concurrent.ScheduledExecutorService

class Context(val authTokenProvider: TokenProvider, val appCheckTokenProvider: TokenProvider) {
    companion object {
        @JvmStatic
        fun a(provider: TokenProvider, executor: ScheduledExecutorService, forceRefresh: Boolean, callback: ConnectionTokenProvider.GetTokenCallback) {
            provider.getToken(forceRefresh, object : TokenProvider.GetTokenCompletionListener {
                override fun onSuccess(token: String?) {
                    executor.execute { callback.onSuccess(token) }
                }

                override fun onError(error: String?) {
                    executor.execute { callback.onError(error) }
                }
            })
        }
    }
}
