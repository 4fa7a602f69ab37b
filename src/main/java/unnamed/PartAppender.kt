/*
 * Adds the value, cast to Part, to the builder's body parts, and skips null.
 */
package unnamed

object PartAppender : PackageChecker() {
    override fun appendPart(builder: RequestBuilder, value: Any?) {
        val part = value as Part?
        if (part != null) {
            builder.body.parts.add(part)
        }
    }
}
