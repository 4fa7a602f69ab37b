// Stand-in for a Play Billing internal type (zzr): the client's task that asks the billing override service.
package com.google.android.gms.internal.play_billing

interface zzr
