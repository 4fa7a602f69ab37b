/*
 * A value type for the conditions a background job waits on. By default it needs no network,
 * charging, idle, battery or storage state, and no content URIs. As a data class, two sets with
 * equal fields compare equal.
 */
package unnamed

import android.net.Uri

enum class NetworkCondition { NOT_REQUIRED, CONNECTED }

/**
 * What must hold before a work request runs.
 */
data class JobConstraints(
    val requiredNetworkType: NetworkCondition = NetworkCondition.NOT_REQUIRED,
    val requiresCharging: Boolean = false,
    val requiresDeviceIdle: Boolean = false,
    val requiresBatteryNotLow: Boolean = false,
    val requiresStorageNotLow: Boolean = false,
    val contentTriggerUpdateDelayMillis: Long = -1L,
    val contentTriggerMaxDelayMillis: Long = -1L,
    val contentUriTriggers: Set<Uri> = emptySet()
)
