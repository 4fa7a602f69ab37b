package unnamed

/** Sink that discards everything written to it. */
class BlackholeSink : DataSink {
  override fun write(source: DataBuffer, byteCount: Long) {
    // Skipping removes byteCount bytes from source, so they count as consumed.
    source.skip(byteCount)
  }

  override fun flush() = Unit

  override fun timeout(): IoTimeout = IoTimeout.NONE

  override fun close() = Unit
}
