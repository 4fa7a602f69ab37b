// Stand-in for Firebase Database's AndroidAuthTokenProvider: the Auth token, from the provider
// handed in by d(...).
package com.google.firebase.database.android

import com.google.firebase.inject.Provider

class AndroidAuthTokenProvider : ProvidedTokenProvider() {

    companion object {
        @JvmStatic
        fun d(target: AndroidAuthTokenProvider, provider: Provider<*>?) {
            target.source = provider
        }
    }
}
