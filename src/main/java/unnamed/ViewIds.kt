package unnamed

import dev.ralvirex.frames.R

/** Ids of the views list item holders look up. */
typealias ViewIds = R.id
