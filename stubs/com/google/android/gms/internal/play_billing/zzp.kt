// Stand-in for a Play Billing internal type (zzp): the callback that takes the override's response code.
package com.google.android.gms.internal.play_billing

interface zzp {
    fun a(i: Int)
}
