// Stand-in for Firebase Database's PersistentConnectionImpl: the connection to the database; e(...)
// records a request of it that failed, and how long after its start.
package com.google.firebase.database.connection

import java.util.logging.Logger

class PersistentConnectionImpl {

    var lastFailure: Exception? = null
        private set
    var lastFailureAfterMillis = 0L
        private set

    companion object {
        private val log = Logger.getLogger(PersistentConnectionImpl::class.java.name)

        @JvmStatic
        fun e(connection: PersistentConnectionImpl, startTime: Long, exception: Exception) {
            synchronized(connection) {
                connection.lastFailure = exception
                connection.lastFailureAfterMillis = System.currentTimeMillis() - startTime
            }
            log.warning("Request failed after " + connection.lastFailureAfterMillis + " ms: " + exception.message)
        }
    }
}
