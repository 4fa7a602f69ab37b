// Stand-in for Firebase's ComponentContainer: hands out the components a factory builds on.
package com.google.firebase.components

interface ComponentContainer {
    fun <T> get(type: Class<T>): T
}
