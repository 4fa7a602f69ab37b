package unnamed

/**
 * Byte strings to choose between, as the trie [Buffer.selectPrefix] walks: each node holds its
 * choice count and the index of the option its bytes complete (or -1), then the choice bytes, then
 * one step per choice (an option index, or the negated offset of the next node).
 */
class Options(@JvmField val trie: IntArray)
