/*
 * Wraps a BillingProduct to give it a "name - price" label, with equality delegated to the wrapped
 * product.
 */
package unnamed

import java.util.Locale

class ProductItem(val details: BillingProduct) {
    val productId: String get() = details.productId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductItem) return false
        if (details != other.details) return false
        return true
    }
    override fun hashCode(): Int = details.rawData.hashCode()
    override fun toString(): String {
        // The name is the trimmed title before the first "("; with no "(" indexOf gives -1 and
        // substring throws.
        var name = details.title.substring(0, details.title.indexOf("(")).trim()
        if(Locale.getDefault().language == "ar") {
            name = name.replace("Icons", "أيقونات")
                .replace("Icon", "أيقونة")
        }
        // In-app products take the one-time offer price, others the first phase of the first
        // subscription offer; missing values show "0".
        val price = if(details.productType == "inapp") {
            details.oneTimeOffer()?.formattedPrice ?: "0"
        } else {
            details.subscriptionOffers?.firstOrNull()?.phases?.items?.firstOrNull()?.formattedPrice ?: "0"
        }
        return "$name - $price"
    }
}
