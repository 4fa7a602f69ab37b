package unnamed

/**
 * Builder of the work runtime's configuration.
 */
class ColorList {
    fun build(): WorkConfig = WorkConfig(this)
}
