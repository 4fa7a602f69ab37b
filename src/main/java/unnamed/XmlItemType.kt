/*
 * Pairs each changelog tag with the attribute that holds its displayed text.
 */
package unnamed

/** The tags of res/xml/changelog that XmlListParser kind 0 reads, each with the attribute that holds its text. */
enum class XmlItemType(val tagName: String, val attributeName: String) {
    VERSION("version", "title"),
    LOG("log", "content")
}
