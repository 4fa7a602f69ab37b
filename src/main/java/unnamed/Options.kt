package unnamed

/**
 * Byte strings to choose between, as the trie [Buffer.selectPrefix] walks: each node holds its
 * choice count and the index of the option its bytes complete (or -1), then the choice bytes, then
 * one step per choice (an option index, or the negated offset of the next node).
 */
class Options(@JvmField val trie: IntArray) {
    companion object {
        @JvmStatic
        fun of(vararg options: ByteArray): Options {
            val trie = ArrayList<Int>()
            buildNode(trie, options, options.indices.toList(), 0)
            return Options(trie.toIntArray())
        }

        private fun buildNode(trie: MutableList<Int>, options: Array<out ByteArray>, indexes: List<Int>, depth: Int) {
            val ended = indexes.firstOrNull { options[it].size == depth } ?: -1
            val groups = indexes.filter { options[it].size > depth }.groupBy { options[it][depth].toInt() and 0xff }
            val start = trie.size
            trie.add(groups.size)
            trie.add(ended)
            trie.addAll(groups.keys)
            repeat(groups.size) { trie.add(0) }
            groups.values.forEachIndexed { choice, group ->
                val only = group.singleOrNull()
                trie[start + 2 + groups.size + choice] = if (only != null && options[only].size == depth + 1) {
                    only
                } else {
                    -trie.size.also { buildNode(trie, options, group, depth + 1) }
                }
            }
        }
    }
}
