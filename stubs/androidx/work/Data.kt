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

        /** The data serialized; more than 10240 bytes is refused. */
        @JvmStatic
        fun toBytes(data: Data): ByteArray {
            val bytes = java.io.ByteArrayOutputStream()
            java.io.ObjectOutputStream(bytes).use { out ->
                out.writeInt(data.keyValueMap.size)
                for ((key, value) in data.keyValueMap) {
                    out.writeUTF(key)
                    out.writeObject(value)
                }
            }
            check(bytes.size() <= 10240) { "Data cannot occupy more than 10240 bytes when serialized" }
            return bytes.toByteArray()
        }
    }
}

/**
 * Takes a value of any type here, while the library's workDataOf refuses types that Data cannot
 * hold with an IllegalArgumentException.
 */
fun workDataOf(vararg pairs: Pair<String, Any?>): Data = Data(pairs.toMap())
