// Stand-in for Firebase Database's TokenProvider: gets a token for the connection.
package com.google.firebase.database.core

interface TokenProvider {

    interface GetTokenCompletionListener {
        fun onSuccess(token: String?)
        fun onError(error: String?)
    }

    fun getToken(forceRefresh: Boolean, listener: GetTokenCompletionListener)
}
