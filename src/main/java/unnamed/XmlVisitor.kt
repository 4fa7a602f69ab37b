/*
 * A callable pull-parser walker. Invoking it steps through every event to the end of the document
 * and adds to out the package part of each item tag's component attribute.
 */
package unnamed

import org.xmlpull.v1.XmlPullParser

/** Kind 3 walks an icon pack's appfilter and adds the package of each themed component to out. */
class XmlVisitor(val kind: Int, val owner: Any?, val out: HashSet<String>) : (XmlPullParser) -> Unit {
    override fun invoke(parser: XmlPullParser) {
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.name == "item") {
                // "ComponentInfo{package/activity}" gives "package".
                val component = parser.getAttributeValue(null, "component").orEmpty()
                // The empty-string defaults mean a missing or malformed component adds nothing.
                // Duplicates collapse in the HashSet.
                val pkg = component.substringAfter('{', "").substringBefore('/', "")
                if (pkg.isNotEmpty()) out.add(pkg)
            }
            // The parser advances only after the current event is handled, so a tag at the
            // starting position is still read.
            event = parser.next()
        }
    }
}
