package unnamed

import androidx.work.Data

/**
 * Kind 9: collects the key/value pairs of work data. put takes the value first and the key second.
 */
class DataBuilder(val kind: Int) {
    private val values = LinkedHashMap<String, Any?>()

    fun put(value: Any?, key: String): DataBuilder {
        values[key] = value
        return this
    }

    fun build(): Data = Data(values)
}

typealias InputDataBuilder = DataBuilder
