/*
 * Parses a store product's JSON once, at construction, into fields. A missing productId or type
 * throws JSONException. A missing title becomes "", and missing offers or price stay null.
 * Subscription offers are arrays of price strings, wrapped as PricingPhases. Equality compares the
 * raw text, so the same fields written with different spacing are different products.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * A product the store offers, read from its JSON text: id, type ("inapp" or "subs"), title, the
 * one-time price, and for subscriptions the prices of each offer's phases.
 */
class BillingProduct(val rawData: String) {
    private val json = JSONObject(rawData)
    /**
     * getString throws when the key is absent, so construction fails.
     */
    val productId: String = json.getString("productId")
    val productType: String = json.getString("type")
    val title: String = json.optString("title")
    /**
     * Null, not empty, when "offers" is absent. Each element must be an array of price strings;
     * for example, [["1.99","4.99"]] gives one offer with two phases.
     */
    val subscriptionOffers: List<SubscriptionOffer>? = json.optJSONArray("offers")?.let { offers ->
        (0 until offers.length()).map { SubscriptionOffer(offers.getJSONArray(it)) }
    }

    /**
     * Builds a new PricingPhase on every call; null without a "price" key.
     */
    fun oneTimeOffer(): PricingPhase? = if (json.has("price")) PricingPhase(json.getString("price")) else null

    /**
     * Compares by rawData text, in step with hashCode, so products work as map keys.
     */
    override fun equals(other: Any?): Boolean = other is BillingProduct && other.rawData == rawData

    override fun hashCode(): Int = rawData.hashCode()
}

class PricingPhase(val formattedPrice: String)

class PricingPhases(val items: List<PricingPhase>)

/** A subscription offer: the formatted price of each of its phases, in order. */
class SubscriptionOffer(prices: JSONArray) {
    val phases = PricingPhases((0 until prices.length()).map { PricingPhase(prices.getString(it)) })
}

/** A purchase the store reports: its product, its type and the token it is consumed with. */
class BillingState(
    @JvmField val productId: String?,
    @JvmField val productType: String,
    @JvmField val purchaseToken: String,
) {
    val purchasedProduct: String? get() = productId
}
