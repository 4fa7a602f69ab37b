// Stand-in for Play Billing's internal immutable list (zzca): n copies a collection, q is the empty list.
package com.google.android.gms.internal.play_billing

class zzca private constructor(private val items: List<Any?>) : AbstractList<Any?>() {
    override val size: Int
        get() = items.size

    override fun get(index: Int): Any? = items[index]

    companion object {
        @JvmStatic
        fun n(items: Collection<*>): zzca = zzca(ArrayList(items))

        @JvmStatic
        fun q(): zzca = zzca(emptyList())
    }
}
