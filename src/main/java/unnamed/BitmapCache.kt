/*
 * Keeps bitmaps in a map from key to lists of weakly held entries, so the garbage collector can
 * reclaim any bitmap while the map still indexes it, and prunes dead entries every eleventh get or
 * put or on a trim signal. The same class also serves two other roles, chosen by constructor:
 * forwarding a billing override request to a billing client, and walking a list with a cursor. In
 * each role, cache holds the backing map, client or list, and putCount holds the operation
 * counter, request code or cursor, so only the methods matching the constructor used may be
 * called.
 */
package unnamed

import android.graphics.Bitmap

import com.google.android.gms.internal.play_billing.zzjs
import com.google.android.gms.internal.play_billing.zzp
import com.google.android.gms.internal.play_billing.zzr

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap

class BitmapCache : zzr, WeakMemoryStore {

    val cache: Any
    var putCount: Int = 0

    /**
     * Only code 2 builds the map that get, put and trimCache cast to; any other code stores a
     * one-element list holding null, with putCount 1.
     */
    constructor(i: Int) {
        when (i) {
            2 -> {
                cache = LinkedHashMap<MemoryKey, ArrayList<WeakEntry>>()
            }

            else -> {
                putCount = 1
                cache = Collections.singletonList<Any?>(null)
            }
        }
    }

    constructor(e: BillingClientCore, c: Int) : super() {
        cache = e
        putCount = c
    }

    constructor(e: ArrayList<*>, i: Int) {
        when (i) {
            3 -> {
                cache = e
            }
            else -> {
                putCount = 0
                cache = e
            }
        }
    }

    /**
     * True while the cursor is below the list size: cursor 2 on a three-item list still has one
     * item left.
     */
    fun hasRemaining(): Boolean = putCount < (cache as ArrayList<*>).size

    fun requestBillingOverride(callback: zzp): String {
        val client = cache as BillingClientCore
        try {
            val service = client.billingOverrideService ?: throw NullPointerException()
            service.getBillingOverride(
                client.context.packageName,
                when (putCount) {
                    2 -> "LAUNCH_BILLING_FLOW"
                    3 -> "ACKNOWLEDGE_PURCHASE"
                    4 -> "CONSUME_ASYNC"
                    5 -> "IS_FEATURE_SUPPORTED"
                    6 -> "START_CONNECTION"
                    else -> "QUERY_PRODUCT_DETAILS_ASYNC"
                },
                BillingOverrideCallback(callback)
            )
        } catch (unused: Exception) {
            // Any exception, including the one thrown for a missing service, is reported, and the
            // callback still receives a(0), so the caller always gets an answer.
            client.reportBillingError(zzjs.BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION, 28, BillingResults.overrideServiceError)
            callback.a(0)
        }
        return "billingOverrideService.getBillingOverride"
    }

    @Synchronized
    override fun get(key: MemoryKey): MemoryValue? {
        val entries = (cache as LinkedHashMap<MemoryKey, ArrayList<WeakEntry>>)[key] ?: return null
        var value: MemoryValue? = null
        // Entries are kept largest first, so the first one whose bitmap is still alive is the
        // biggest available.
        for (i in 0 until entries.size) {
            val entry = entries[i]
            val bitmap = entry.bitmapRef.get() as Bitmap?
            val candidate = if (bitmap != null) MemoryValue(bitmap, entry.extras) else null
            if (candidate != null) {
                value = candidate
                break
            }
        }

        // The old value is compared before the increment: from zero, ten calls pass, and the
        // eleventh sees 10 and trims, which resets the counter to 0.
        if (this.putCount++ >= 10) {
            trimCache()
        }
        return value
    }

    @Synchronized
    override fun put(key: MemoryKey, bitmap: Bitmap, extras: Map<*, *>, size: Int) {
        val theCacheMap = cache as LinkedHashMap<MemoryKey, ArrayList<WeakEntry>>
        val bitmaps: ArrayList<WeakEntry> = theCacheMap.getOrPut(key) { ArrayList() }

        val hashCode = System.identityHashCode(bitmap)
        val wrapper = WeakEntry(hashCode, WeakReference(bitmap), extras, size)

        // Entries stay sorted by size, largest first
        val count = bitmaps.size
        var index = 0
        // With stored sizes [300, 200, 100], putting size 200 skips 300, stops at index 1 because
        // 200 is not smaller, and inserts there, giving [300, new 200, 200, 100]; only the entry
        // at that spot is checked for being the same bitmap.
        while (true) {
            if (index >= count) {
                bitmaps.add(wrapper)
                break
            }
            val next = bitmaps[index]
            if (size < next.size) {
                index++
                continue
            }
            if (next.identityHashCode == hashCode && next.bitmapRef.get() === bitmap) {
                bitmaps[index] = wrapper
            } else {
                bitmaps.add(index, wrapper)
            }
            break
        }

        if (this.putCount++ >= 10) {
            trimCache()
        }
    }

    @Synchronized
    override fun trimMemory(level: Int) {
        if (level >= 10 && level != 20) {
            trimCache()
        }
    }

    /**
     * The callers shown hold the instance lock while this runs.
     */
    fun trimCache() {
        putCount = 0
        val iterator = (cache as LinkedHashMap<MemoryKey, Any?>).values.iterator()
        while (iterator.hasNext()) {
            val entries = iterator.next() as ArrayList<WeakEntry>
            // A list with zero or one entry is dropped whole when it is empty or its only bitmap
            // is gone.
            if (entries.size <= 1) {
                val entry = entries.firstOrNull()
                if (entry?.bitmapRef?.get() == null) {
                    iterator.remove()
                }
            } else {
                var removed = 0
                for (i in 0 until entries.size) {
                    // Subtracting removed keeps the index on the shrinking list: for [dead, live,
                    // dead], i=0 removes index 0, i=1 reads index 0, and i=2 removes index 1,
                    // leaving [live].
                    if (entries[i - removed].bitmapRef.get() == null) {
                        entries.removeAt(i - removed)
                        removed++
                    }
                }
                if (entries.isEmpty()) {
                    iterator.remove()
                }
            }
        }
    }
}
