/*
 * Walks a compiled XML resource with a pull parser and fills the shared list, so callers read
 * results from list after invoke returns Unit. Both parsing kinds use the same loop: skip
 * non-start events, inspect each start tag, then advance with next(). Any exception from next() is
 * treated as the end of input, so a malformed resource stops the walk without throwing. Results
 * are only appended, so entries from earlier calls on the same list remain.
 */
package unnamed

import android.content.res.XmlResourceParser
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

/**
 * The kind selects the job: 0 collects attribute values paired with their XmlItemType, 1 collects
 * ReadableLocale entries, and any other value adds the String argument to list.
 */
class XmlListParser(val list: ArrayList<Any>, val kind: Int): (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return when (kind) {
            0 -> {
                val parser = it as XmlResourceParser
                var eventType: Int? = parser.eventType
                // stops as soon as the parser can no longer advance
                while (eventType != null && eventType != XmlPullParser.END_DOCUMENT) {
                    // Non-start events only advance; the continue avoids the second next() at the
                    // bottom, which would skip an event.
                    if (eventType != XmlPullParser.START_TAG) {
                        eventType = try {
                            parser.next()
                        } catch (exception: Exception) {
                            null
                        }
                        continue
                    }
                    // A start tag matches the first XmlItemType whose tagName equals the element
                    // name; tags with no match are passed over.
                    val itemType = XmlItemType.values().firstOrNull { parser.name == it.tagName }
                    if (itemType != null) {
                        // A missing attribute becomes "", and DbUtil.hasContent decides whether
                        // the pair is kept.
                        val value =
                            with(DrawableHelpers) { parser.getXmlAttribute(
                                itemType.attributeName
                            ) }
                                ?: ""
                        if (DbUtil.hasContent(value)) {
                            list.add(Pair(first = value, second = itemType))
                        }
                    }
                    eventType = try {
                        parser.next()
                    } catch (exception: Exception) {
                        null
                    }
                }
                Unit
            }
            1 -> {
                val parser = it as XmlResourceParser
                var eventType: Int? = parser.eventType
                while (eventType != null && eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType != XmlPullParser.START_TAG) {
                        eventType = try {
                            parser.next()
                        } catch (exception: Exception) {
                            null
                        }
                        continue
                    }
                    // Only locale elements are read; every other start tag is skipped.
                    if (parser.name == "locale") {
                        try {
                            // The first attribute is read by position, not by name; a null value
                            // hits the !! and lands in the catch below, skipping just this tag.
                            val attrValue = parser.getAttributeValue(0)!!
                            // Each locale names itself in its own language, e.g. tag "fr" gives
                            // display name "français".
                            list.add(
                                ReadableLocale(
                                    attrValue, Locale.forLanguageTag(attrValue).getDisplayName(Locale.forLanguageTag(attrValue)
                                    )
                                )
                            )
                        } catch (exception: Exception) {
                            // locale entries that cannot be read are skipped
                        }
                    }
                    eventType = try {
                        parser.next()
                    } catch (exception: Exception) {
                        null
                    }
                }
                Unit
            }
            else -> list.add(it as String)
        }
    }
}
