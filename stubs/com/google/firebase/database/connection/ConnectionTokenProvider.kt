// Stand-in for Firebase Database's ConnectionTokenProvider: gets the token a connection sends.
package com.google.firebase.database.connection

interface ConnectionTokenProvider {

    interface GetTokenCallback {
        fun onSuccess(token: String?)
        fun onError(error: String?)
    }

    fun getToken(forceRefresh: Boolean, callback: GetTokenCallback)
}
