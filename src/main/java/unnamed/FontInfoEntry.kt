/*
 * Holds the data of font lookups: a family's files by weight and italic flag, a provider request
 * with the signing certificates it must match, and the emoji font setup.
 */
package unnamed

/** One font file of a family, by its style. */
class FontInfoEntry(@JvmField val weight: Int, @JvmField val italic: Boolean)

/** The font files a family resource lists. */
class FontFamilyFilesEntry(@JvmField val entries: Array<FontInfoEntry>)

/** Orders fonts by weight, upright before italic. */
class FontStyleComparator(@Suppress("UNUSED_PARAMETER") kind: Int) : Comparator<FontInfoEntry> {
    override fun compare(a: FontInfoEntry, b: FontInfoEntry): Int =
        if (a.weight != b.weight) a.weight - b.weight else a.italic.compareTo(b.italic)
}

typealias SyncResult = FontFamilyResult

/** Which provider to ask for a font, and the certificates it must be signed with. */
class FontRequestSpec(
    @JvmField val authority: String,
    @JvmField val packageName: String,
    @JvmField val query: String,
    @JvmField val certificates: List<List<ByteArray>>,
)

/** The emoji setup: its font comes from [metadataLoader]. */
class EmojiFontConfig(@JvmField val metadataLoader: EmojiFontLoader)
