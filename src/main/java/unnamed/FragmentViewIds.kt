/*
 * Exposes one view tag key resource id for fragment views.
 */
package unnamed

import dev.ralvirex.frames.R

/** Tag keys fragments set on views. */
object FragmentViewIds {
    @JvmField
    val visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag
}
