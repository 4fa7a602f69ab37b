// Stand-in for Firebase's FirebaseInstallationsRegistrar: builds the installations component.
package com.google.firebase.installations

import android.content.Context
import com.google.firebase.components.ComponentContainer

object FirebaseInstallationsRegistrar {
    @JvmStatic
    fun a(container: ComponentContainer): FirebaseInstallations = FirebaseInstallations(container.get(Context::class.java))
}
