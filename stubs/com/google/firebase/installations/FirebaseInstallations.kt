// Stand-in for Firebase's FirebaseInstallations: the id of this installation of the app (a), made
// once by d(...) and kept in the app's preferences.
package com.google.firebase.installations

import android.content.Context
import java.util.UUID

class FirebaseInstallations(private val context: Context) {

    @Volatile
    @JvmField
    var a: String? = null

    companion object {
        @JvmStatic
        fun d(installations: FirebaseInstallations) {
            val prefs = installations.context.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE)
            synchronized(installations) {
                // Firebase's FIDs are 22 characters and registered with its server; here a local
                // UUID only.
                val id = prefs.getString("fid", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("fid", it).apply() }
                installations.a = id
            }
        }
    }
}
