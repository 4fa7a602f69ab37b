// Stand-in for Firebase's inject.Provider: hands out an instance when asked.
package com.google.firebase.inject

fun interface Provider<T> {
    fun get(): T
}
