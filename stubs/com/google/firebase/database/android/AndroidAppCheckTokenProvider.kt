// Stand-in for Firebase Database's AndroidAppCheckTokenProvider: the AppCheck token, from the
// provider handed in by b(...).
package com.google.firebase.database.android

import com.google.firebase.inject.Provider

class AndroidAppCheckTokenProvider : ProvidedTokenProvider() {

    companion object {
        @JvmStatic
        fun b(target: AndroidAppCheckTokenProvider, provider: Provider<*>?) {
            target.source = provider
        }
    }
}
