/*
 * Builds the home screen list. SectionedRecyclerAdapter flattens sections into adapter positions,
 * each section a header row followed by its items, and the holder classes and click listeners bind
 * and act on those rows. loadHome gathers icons, app links and required apps off the main thread
 * and writes them into the adapter before one redraw. The small extensions wrap DrawableHelpers
 * for inflating, hiding and showing views.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import dev.ralvirex.frames.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DrawableHelpers.Companion.gone
import unnamed.DrawableHelpers.Companion.inflate
import unnamed.DrawableHelpers.Companion.visible

typealias ResolvedApp = AppItem

fun ViewGroup.inflateLayout(layoutRes: Int): View = inflate(layoutRes)

fun View.hide() = gone()

fun View.show(animate: Boolean) = visible(animate)

/**
 * Capitalises only the first character: "wallpapers" becomes "Wallpapers", and an empty string
 * stays empty.
 */
fun String.formatTitle(): String = replaceFirstChar { it.uppercase() }

/**
 * A list of sections, each a header row followed by its items. Headers have view type -1; items
 * take their section's view type.
 */
abstract class SectionedRecyclerAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder>() {
    abstract fun getSectionCount(): Int

    abstract fun getSectionItemCount(section: Int): Int

    /**
     * Headers already use -1, so a section returning -1 could not be told apart from a header by
     * view type.
     */
    abstract fun getSectionItemViewType(section: Int): Int

    /** Grid columns an item of section takes. */
    abstract fun getSpanSize(section: Int): Int

    abstract fun onBindHeaderViewHolder(holder: SectionViewHolder, section: Int)

    abstract fun bindSectionItem(holder: SectionViewHolder, section: Int, position: Int)

    fun notifySectionsChanged() = notifyDataSetChanged()

    /** The section and the item in it at an adapter position; item -1 is the header. */
    fun locate(position: Int): Pair<Int, Int> {
        // start is the position of the current section's header, and each section spans 1 + its
        // item count rows. Example: item counts 2 and 3 give rows 0–2 and 3–6. Position 4 is
        // section 1, item 4 − 3 − 1 = 0, while position 3 gives item −1, the header. Positions
        // past the last row throw.
        var start = 0
        for (section in 0 until getSectionCount()) {
            val end = start + 1 + getSectionItemCount(section)
            if (position < end) return section to position - start - 1
            start = end
        }
        throw IndexOutOfBoundsException("No row at $position")
    }

    /**
     * Every section adds a header row even when it has no items, so three empty sections still
     * give 3 rows.
     */
    override fun getItemCount(): Int = (0 until getSectionCount()).sumOf { 1 + getSectionItemCount(it) }

    override fun getItemViewType(position: Int): Int {
        val (section, item) = locate(position)
        return if (item < 0) -1 else getSectionItemViewType(section)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (section, item) = locate(position)
        // Both casts require every holder this adapter creates to be a SectionViewHolder; any
        // other holder throws ClassCastException.
        if (item < 0) onBindHeaderViewHolder(holder as SectionViewHolder, section)
        else bindSectionItem(holder as SectionViewHolder, section, item)
    }
}

/** What the home list's actions and rows do: action 0 is the primary card, 1 the third one. */
interface SectionHost {
    fun onHomeAction(index: Int)

    fun onHomeItemClick(item: Any)
}

/**
 * Binds a host and an action index into a no-argument function, so a card can take a plain
 * callback.
 */
class SectionHostAction(private val host: SectionHost, private val index: Int) : () -> Unit {
    override fun invoke() = host.onHomeAction(index)
}

/**
 * Does the same as SectionHostAction as a click listener; the clicked view is ignored.
 */
class HostClickListener(private val host: SectionHost, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = host.onHomeAction(index)
}

/** Kind 2: the second action card opens the wallpapers section. */
class HolderClickListener(private val kind: Int, private val holder: ActionCardsHolder) : View.OnClickListener {
    /**
     * Does nothing when the holder's context is not a BlueprintActivity.
     */
    override fun onClick(view: View) {
        (holder.context as? BlueprintActivity)?.selectNavigationItem(NavigationIds.wallpapers)
    }
}

/** Opens the link in string resource urlRes (kind 0 tutorials, 1 other apps); 0 means none. */
class LinkClickListener(private val urlRes: Int, private val holder: ActionCardsHolder, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // A resource id of 0 makes the click do nothing, where getString would throw for it.
        if (urlRes != 0) holder.context.openLink(holder.context.getString(urlRes))
    }
}

/** A counter of the home overview. */
abstract class HomeRow(private val value: Int, @JvmField val iconRes: Int, @JvmField val titleRes: Int) {
    fun count(): Int = value
}

/**
 * Each counter kind fixes its own icon and title, so callers pass only the number.
 */
class CounterCard(count: Int) : HomeRow(count, R.drawable.ic_request, R.string.home_card_icons_title)

class InstalledCard(count: Int) : HomeRow(count, R.drawable.ic_open_app, R.string.apps_installed)

class SetupCard(count: Int) : HomeRow(count, R.drawable.ic_kustom, R.string.required_apps)

/** A row of icon previews. */
class IconsPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Rebuilds the row on every call. Each icon gets width 0 and weight 1, so the icons share the
     * width equally; four icons take a quarter each.
     */
    fun setIcons(icons: List<Drawable>) {
        removeAllViews()
        for (icon in icons) {
            addView(ImageView(context).apply { setImageDrawable(icon) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}

class IconsPreviewHolder(itemView: View) : SectionViewHolder(itemView) {
    /**
     * Each view is looked up on the first read of its lazy and then kept for the holder's life.
     */
    val previewImage = lazy { itemView.findViewById<ImageView>(R.id.preview_image) }
    val iconsPreview = lazy { itemView.findViewById<IconsPreviewView>(R.id.icons_preview) }
}

class ActionCardsHolder(itemView: View) : SectionViewHolder(itemView) {
    val firstCard = lazy { itemView.findViewById<View>(R.id.icons) }
    val secondCard = lazy { itemView.findViewById<View>(R.id.wallpapers) }
    val thirdCard = lazy { itemView.findViewById<View>(R.id.request) }
}

class CounterHolder(itemView: View) : SectionViewHolder(itemView) {
    val iconView = lazy { itemView.findViewById<ImageView>(R.id.icon) }
    val countView = lazy { itemView.findViewById<TextView>(R.id.count) }
    val titleView = lazy { itemView.findViewById<TextView>(R.id.title) }
}

class AppLinkHolder(itemView: View) : SectionViewHolder(itemView) {
    val imageView = lazy { itemView.findViewById<ImageView>(R.id.image) }
    val iconView = lazy { itemView.findViewById<ImageView>(R.id.icon) }
    val titleView = lazy { itemView.findViewById<TextView>(R.id.title) }
    val descriptionView = lazy { itemView.findViewById<TextView>(R.id.description) }
}

/** A section's title, optional subtitle and divider; a title of 0 hides the header. */
class SectionHeaderHolder(itemView: View) : SectionViewHolder(itemView) {
    private val titleView: TextView? = itemView.findViewById(R.id.section_title)
    private val subtitleView: TextView? = itemView.findViewById(R.id.section_subtitle)
    private val divider: View? = itemView.findViewById(R.id.divider)

    /**
     * A resource id of 0 becomes an empty string, which bindTitle hides: a title of 0 hides the
     * whole row, a subtitle of 0 only the subtitle line.
     */
    fun bind(titleRes: Int, subtitleRes: Int, showDivider: Boolean) =
        bindTitle(if (titleRes == 0) "" else context.getString(titleRes), if (subtitleRes == 0) "" else context.getString(subtitleRes), showDivider)

    fun bindTitle(title: String, subtitle: String, showDivider: Boolean) {
        // A gone row stays in the adapter but takes no space.
        itemView.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        titleView?.text = title
        subtitleView?.text = subtitle
        subtitleView?.visibility = if (subtitle.isEmpty()) View.GONE else View.VISIBLE
        divider?.visibility = if (showDivider) View.VISIBLE else View.GONE
    }
}

/**
 * Fills the home list off the main thread: the pack's first icons, the app links of the link arrays
 * (pinned when they are store links), the required apps, and the counters of icons, installed links
 * and required apps.
 */
fun BlueprintActivity.loadHome(adapter: HomeAdapter) {
    val app = application
    // Runs in the activity's scope. Only the two withContext blocks move to the io dispatcher, and
    // the adapter is written after both, in the scope's own context.
    ScopeUtils.scope(this).launch {
        // distinct drops drawables listed under more than one category, so iconsCount counts each
        // drawable once.
        val icons = withContext(AppDispatchers.io) { app.iconCategories().flatMap { it.icons }.distinct() }
        val links = withContext(AppDispatchers.io) { ContextHolder(app).loadSwitches().filterIsInstance<AppItem>() }
        @Suppress("UNCHECKED_CAST")
        val required = CoroutineTaskLambda(TrendingViewModel(app)).invoke(this) as List<RequiredApp>
        adapter.iconsCount = icons.size
        adapter.iconList.clear()
        // Only the first four names are looked up, and names with no drawable are skipped, so the
        // preview can show fewer than four.
        icons.take(4).mapNotNullTo(adapter.iconList) { ContextExtensions.getDrawableByName(app, it) }
        adapter.items.clear()
        adapter.items.addAll(links)
        adapter.moreApps = required
        // appsCount counts only installed links, while setupCount counts every required app.
        adapter.appsCount = links.count { it.isInstalled }
        adapter.setupCount = required.size
        // One redraw after every field is set.
        adapter.notifySectionsChanged()
    }
}
