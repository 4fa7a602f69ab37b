/*
 * Parses and represents Content-Type values. toMediaType checks the type/subtype part, extracts an
 * optional charset parameter and keeps the original text, which toString returns unchanged.
 */
package unnamed

import java.nio.charset.Charset

/** A Content-Type value such as "text/plain; charset=utf-8", kept as written. */
class MediaType(private val mediaType: String, private val charsetName: String?) {
    /** The charset the value names, or [defaultValue] when it names none or one this JVM lacks. */
    fun charset(defaultValue: Charset?): Charset? = try {
        // Unsupported and illegal names both throw IllegalArgumentException subtypes, so either
        // one falls back to defaultValue.
        if (charsetName == null) defaultValue else Charset.forName(charsetName)
    } catch (e: IllegalArgumentException) {
        defaultValue
    }

    override fun toString(): String = mediaType
}

typealias ContentType = MediaType

private val TYPE_SUBTYPE = Regex("[-!#$%&'*+.^_`{|}~a-zA-Z0-9]+/[-!#$%&'*+.^_`{|}~a-zA-Z0-9]+")

/** Parses this Content-Type value, throwing IllegalArgumentException when it is malformed. */
fun String.toMediaType(): MediaType {
    val parts = split(';')
    // Only the part before the first semicolon must match type/subtype; a value of "text" alone
    // fails here.
    require(TYPE_SUBTYPE.matches(parts[0].trim())) { "No subtype found for: \"$this\"" }
    var charset: String? = null
    for (parameter in parts.drop(1)) {
        // Blank pieces, such as one from a trailing semicolon, are skipped.
        if (parameter.isBlank()) continue
        val nameAndValue = parameter.split('=', limit = 2)
        require(nameAndValue.size == 2 && nameAndValue[0].isNotBlank()) {
            "Parameter is not formatted correctly: \"${parameter.trim()}\" for: \"$this\""
        }
        if (nameAndValue[0].trim().equals("charset", ignoreCase = true)) {
            // Quotes are stripped, and a later charset replaces an earlier one: text/plain;
            // charset="utf-8" yields utf-8.
            charset = nameAndValue[1].trim().removeSurrounding("\"")
        }
    }
    return MediaType(this, charset)
}
