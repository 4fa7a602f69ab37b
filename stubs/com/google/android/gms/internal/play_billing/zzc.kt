// Stand-in for a Play Billing internal type (zzc): the billing client's log tag.
package com.google.android.gms.internal.play_billing

object zzc {
    @JvmField
    val a: String = "BillingClient"
}
