// Stand-in for Firebase's ComponentFactory: builds one component from the container's others.
package com.google.firebase.components

fun interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}
