package unnamed

import kotlin.text.Charsets.UTF_8

internal val HEX_DIGITS = "0123456789abcdef".toByteArray(UTF_8)

/**
 * newline is the index of the '\n' byte, and a '\r' just before it is dropped too. For example,
 * "ab\r\n" with newline 3 returns "ab" and consumes 4 bytes.
 */
internal fun Buffer.readUtf8Line(newline: Long): String {
  if (newline > 0 && getByte(newline - 1) == '\r'.code.toByte()) {
    // Read everything until '\r\n', then skip the '\r\n'.
    val result = readString(newline - 1, UTF_8)
    skip(2)
    return result
  } else {
    // Read everything until '\n', then skip the '\n'.
    val result = readString(newline, UTF_8)
    skip(1)
    return result
  }
}

/**
 * Walks the trie of [options] over the start of this [Buffer] without consuming anything.
 *
 * Returns the index of the option found, or otherwise the last prefix index seen (-1 if none).
 * If the buffer runs out before a decision and [selectTruncated] is set, returns -2.
 */
internal fun Buffer.selectPrefix(
  options: Options,
  selectTruncated: Boolean = false,
): Int {
  // An empty buffer matches nothing, or reports truncation when that is requested.
  val head = head ?: return if (selectTruncated) -2 else -1

  var s = head.data
  var pos = head.pos
  var limit = head.limit

  var node: Segment? = head
  var prefixIndex = -1
  val trie = options.trie
  var trieIndex = 0

  trieLoop@ while (true) {
    // Each trie node starts with its choice count, which is negative for a scan run. Next comes
    // the option index the bytes so far complete, or -1.
    val selectChoiceCount = trie[trieIndex++]
    val possiblePrefixIndex = trie[trieIndex++]

    if (possiblePrefixIndex != -1) {
      prefixIndex = possiblePrefixIndex
    }

    if (node == null) {
      break@trieLoop
    }

    val nextStep: Int
    if (selectChoiceCount < 0) {
      // Scan: every byte of a run must match in order.
      val scanByteCount = -1 * selectChoiceCount
      val trieLimit = trieIndex + scanByteCount
      while (true) {
        val b = s[pos++].toInt() and 0xff
        if (b != trie[trieIndex++]) return prefixIndex
        val scanComplete = trieIndex == trieLimit

        // Segments form a circular list, so arriving back at head means every buffered byte has
        // been read.
        if (pos == limit) {
          // We need to load the next segment.
          node = node!!.next!!
          pos = node.pos
          s = node.data
          limit = node.limit

          if (node === head) {
            // Running out of bytes mid-scan is treated like truncation after the loop.
            if (!scanComplete) break@trieLoop
            node = null // No more segments.
          }
        }

        if (scanComplete) {
          nextStep = trie[trieIndex]
          break
        }
      }
    } else {
      // Select: consume one byte and pick the matching choice.
      val b = s[pos++].toInt() and 0xff
      val selectLimit = trieIndex + selectChoiceCount
      while (true) {
        if (trieIndex == selectLimit) return prefixIndex

        if (b == trie[trieIndex]) {
          // Next steps follow all choice bytes, at the same offset as the matching byte.
          nextStep = trie[trieIndex + selectChoiceCount]
          break
        }

        trieIndex++
      }

      // Found a match.
      if (pos == limit) {
        // We need to load the next segment.
        node = node!!.next!!
        pos = node.pos
        s = node.data
        limit = node.limit

        if (node === head) {
          node = null // No more segments.
        }
      }
    }

    // A non-negative step is an option index. A negative step is the negated trie offset of the
    // next node.
    if (nextStep >= 0) return nextStep

    trieIndex = -nextStep
  }

  // Reached when the buffer ends before a full option matches.
  if (selectTruncated) return -2
  return prefixIndex
}
