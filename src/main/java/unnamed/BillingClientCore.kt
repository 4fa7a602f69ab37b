package unnamed

import android.content.Context
import android.util.Log
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzjs

/** The billing client's state its tasks read: the app context and the store's override service, when bound. */
class BillingClientCore(@JvmField val context: Context) {
    @JvmField
    var billingOverrideService: BillingOverrideService? = null

    fun reportBillingError(reason: zzjs, type: Int, result: BillingResponse) {
        Log.w(zzc.a, "$reason ($type): ${result.responseCode} ${result.debugMessage}")
    }
}

/** The store's service that may override a billing call's response while testing. */
interface BillingOverrideService {
    fun getBillingOverride(packageName: String, action: String, callback: BillingOverrideCallback)
}

/** Hands the override service's response code to the waiting billing call. */
class BillingOverrideCallback(@JvmField val callback: com.google.android.gms.internal.play_billing.zzp)

class BillingResponse(@JvmField val responseCode: Int, @JvmField val debugMessage: String)

object BillingResults {
    /** ERROR (6): the override service could not be called. */
    @JvmField
    val overrideServiceError = BillingResponse(6, "Billing override service call failed.")
}
