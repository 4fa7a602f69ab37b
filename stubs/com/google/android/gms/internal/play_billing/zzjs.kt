// Stand-in for a Play Billing internal type (zzjs): the reasons a billing failure is logged under.
package com.google.android.gms.internal.play_billing

enum class zzjs {
    BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION,
    MISSING_RESULT_FROM_EXECUTE_ASYNC,
    SERVICE_TIMEOUT,
}
