package unnamed

import dev.ralvirex.frames.R

/** Ids of the views list item holders look up. */
object ViewIds {
    @JvmField
    val icon = R.id.icon

    @JvmField
    val name = R.id.name
}
