// Stand-in for androidx.work.Data and workDataOf: the key/value input and output of a work request.
package androidx.work

class Data(values: Map<String, Any?>) {
    val keyValueMap: Map<String, Any?> = HashMap(values)

    fun getString(key: String): String? = keyValueMap[key] as? String

    fun getInt(key: String, defaultValue: Int): Int = keyValueMap[key] as? Int ?: defaultValue

    fun getLong(key: String, defaultValue: Long): Long = keyValueMap[key] as? Long ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = keyValueMap[key] as? Boolean ?: defaultValue

    companion object {
        @JvmField
        val EMPTY = Data(emptyMap())
    }
}

fun workDataOf(vararg pairs: Pair<String, Any?>): Data = Data(pairs.toMap())
