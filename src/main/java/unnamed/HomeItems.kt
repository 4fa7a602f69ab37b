/*
 * Holds the home card grid's row types, the legal list entry and the card view holder. A card
 * click either opens a web link through openLink or walks up the view tree to the enclosing
 * HomeActionCardsView and hands it the card's url as an action name. FixesViewModel keeps the
 * icons picked for fix requests in one LiveState.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.dashboard.glassify.shared.HomeActionCardsView
import dev.ralvirex.frames.R

/** A row of the home card grid: a section header or a card. */
sealed class HomeListItem

class HomeSectionHeader(@JvmField val title: String) : HomeListItem()

class HomeCardItem(@JvmField val card: HomeActionCard) : HomeListItem()

/** An entry of the legal list: its title, icon, optional tint and what a click does. */
class LegalItem(
    @JvmField val title: String,
    @JvmField val icon: Int,
    @JvmField val tintColor: Int? = null,
    @JvmField val onClick: () -> Unit,
)

/** Opens url in the app that handles it, from any context. */
fun Context.openLink(url: String) {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer, which the platform
     * refuses without it.
     */
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

val androidx.recyclerview.widget.RecyclerView.ViewHolder.context: Context get() = HolderUtils.getContext(this)

/** Views of item_home_action_card. */
class CardViewHolder(itemView: View) : ViewHolder(itemView) {
    // Each view is nullable, so a layout lacking one of these ids still binds.
    val cardView: View? = itemView.findViewById(R.id.card_view)
    val imageView: ImageView? = itemView.findViewById(R.id.card_image)
    val imageOverlay: View? = itemView.findViewById(R.id.card_glass_overlay)
    val iconView: ImageView? = itemView.findViewById(R.id.card_icon)
    val iconTextView: TextView? = itemView.findViewById(R.id.card_icon_text)
    val titleView: TextView? = itemView.findViewById(R.id.card_title)
    val subtitleContainer: View? = itemView.findViewById(R.id.card_subtitle_container)
    val subtitleView: TextView? = itemView.findViewById(R.id.card_subtitle)
    val linkIcon: View? = itemView.findViewById(R.id.card_link_icon)
    val staticIcon: View? = itemView.findViewById(R.id.card_static_icon)
    val adBadge: View? = itemView.findViewById(R.id.card_ad_badge)

    /**
     * A card's url is either a web link, opened in the browser, or the name of a home action
     * ("rate", or a section such as "wallpapers"), passed to the grid's callbacks.
     */
    fun onCardClick(card: HomeActionCard) {
        // A card without a url ignores the click.
        val url = card.url ?: return
        // Any scheme separator marks a link to open externally; a plain name such as "wallpapers"
        // has none and goes to the grid.
        if (url.contains("://")) {
            context.openLink(url)
            return
        }
        var parent = itemView.parent
        // Climbs parents until it reaches the grid or the root; a card that is not inside a grid
        // drops the action.
        while (parent != null && parent !is HomeActionCardsView) parent = parent.parent
        (parent as? HomeActionCardsView)?.onAction(url)
    }
}

/** The icons the user picked for fix requests. */
class FixesViewModel {
    private val selected = LiveState()

    fun selectedIcons(): LiveState = selected
}
