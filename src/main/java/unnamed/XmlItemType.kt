package unnamed

/** The tags XmlListParser kind 0 reads, each with the attribute that holds its value. */
enum class XmlItemType(val tagName: String, val attributeName: String) {
    ITEM("item", "drawable"),
    CATEGORY("category", "title")
}
