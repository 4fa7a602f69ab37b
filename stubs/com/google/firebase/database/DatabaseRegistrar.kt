// Stand-in for Firebase Database's DatabaseRegistrar: builds the database's context from the
// container's token providers.
package com.google.firebase.database

import com.google.firebase.components.ComponentContainer
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.database.core.Context

object DatabaseRegistrar {
    @JvmStatic
    fun a(container: ComponentContainer): Context =
        Context(container.get(AndroidAuthTokenProvider::class.java), container.get(AndroidAppCheckTokenProvider::class.java))
}
