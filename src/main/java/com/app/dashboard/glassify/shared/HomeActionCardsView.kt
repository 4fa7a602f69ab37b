/*
 * Lays out the home screen as a vertical stack of section headers and horizontal rows, each row
 * holding one full-width card or up to two half-width cards. On the first attach, it renders the
 * base cards from AppConfig.getHomeActionItems. It then appends a Discover section, taken from a
 * cached network response or fetched in the background and posted back to the view's thread.
 * populateItems clears every child view before rebuilding, so each call must receive the whole
 * list; loadDiscoverItems therefore passes the base items plus the new cards. onAction routes
 * action names to the callbacks supplied through updateCallbacks.
 */
package com.app.dashboard.glassify.shared

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnodor.sharedmode.NetworkConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppDispatchers
import unnamed.CardViewHolder
import unnamed.Colors
import unnamed.Dimens
import unnamed.DispatchRunnable
import unnamed.HomeActionCard
import unnamed.HomeCardItem
import unnamed.HomeListItem
import unnamed.HomeSectionHeader
import unnamed.ImageLoaderRequest
import unnamed.ImageLoaders
import unnamed.Layouts
import unnamed.DrawableHelpers.Companion.gone
import unnamed.DrawableHelpers.Companion.visible
import unnamed.context

/**
 * Custom view that renders the home card grid: section headers plus full-width
 * and half-width cards arranged in nested LinearLayouts.
 *
 * Each card is wrapped in a vertical LinearLayout so an optional caption can be
 * shown below it.
 */
class HomeActionCardsView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    private val inflater = LayoutInflater.from(context)
    /**
     * Base cards only. Discover cards are appended to a copy when rendering, so calling
     * loadDiscoverItems again replaces the Discover section instead of duplicating it.
     */
    private var items: List<HomeListItem> = emptyList()
    /**
     * Set only when a Discover response yields at least one card.
     */
    private var discoverItems: List<HomeListItem> = emptyList()
    /**
     * Limits the setup in onAttachedToWindow to the first attach, so later detach/attach cycles
     * neither rebuild nor refetch.
     */
    private var attachedOnce = false
    /**
     * One gap value serves three purposes: the top margin between rows and headers, the start
     * margin between side-by-side cards, and the input to the card height.
     */
    private val gapPx: Int
    val paddingHorizontalPx: Int
    val paddingVerticalPx: Int
    /**
     * Both callbacks stay null until updateCallbacks runs; until then onAction does nothing.
     */
    private var onRate: (() -> Unit)? = null
    private var onSection: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Edge margins: home_cards_container_padding_horizontal
        // Inter-card gap: home_cards_gap
        gapPx = resources.getDimensionPixelSize(Dimens.home_cards_gap)
        paddingHorizontalPx =
            resources.getDimensionPixelSize(Dimens.home_cards_container_padding_horizontal)
        paddingVerticalPx = resources.getDimensionPixelSize(Dimens.home_cards_container_padding_vertical)
        // The bottom padding is half the vertical padding; the top padding is the full value.
        setPadding(paddingHorizontalPx, paddingVerticalPx, paddingHorizontalPx, paddingVerticalPx / 2)
    }

    /**
     * Parses a Discover response and appends a "Discover" section header and its
     * cards to the grid. Entries linking to this app's own package are skipped.
     */
    fun loadDiscoverItems(json: String) {
        // Any parse or element-access exception is swallowed, which leaves the grid as it was
        // before the call.
        try {
            val root = Gson().fromJson(json, JsonObject::class.java)
            // A response without an items array returns with no change to the grid.
            val adsArray = root.getAsJsonArray("items") ?: return
            val discover = mutableListOf<HomeListItem>()
            // The header goes in first, which is why the later size check needs more than one
            // entry.
            discover.add(HomeSectionHeader(context.getString(dev.ralvirex.frames.R.string.home_section_discover)))
            val currentPackage = context.packageName
            val currentLang = Locale.getDefault().language
            for (element in adsArray) {
                val obj = element.asJsonObject
                // Entries without a link are skipped, because the link is what makes the card
                // clickable.
                val linkElement = obj.get("link") ?: continue
                val linkUrl = linkElement.asString ?: continue
                // A substring match on the own package name: a store link containing this app's
                // package is dropped, so the app never advertises itself.
                if (linkUrl.contains(currentPackage)) continue
                // Prefer image_wide over image
                val imageElement = obj.get("image_wide")
                // image_wide is preferred, then image; an entry with neither is skipped, because
                // the image is the whole visible card.
                val imageUrl = imageElement?.asString
                    ?: obj.get("image")?.asString
                    ?: continue
                // Picks the text object keyed by the device language, such as "ar", and falls back
                // to "en". If neither exists, or there is no text object, the title is null and
                // the card gets no caption.
                val textObj = obj.getAsJsonObject("text")?.let { textData ->
                    textData.getAsJsonObject(currentLang)
                        ?: textData.getAsJsonObject("en")
                }
                val title = textObj?.get("title")?.asString
                // The image is the card's content, so the title is empty with size 0. The link
                // goes in url, which makes the card clickable, and span 2 makes it full
                // width.
                discover.add(
                    HomeCardItem(
                        HomeActionCard(
                            title = "",
                            textSize = 0f,
                            span = 2,
                            imageUrl = imageUrl,
                            url = linkUrl,
                            showExternalIcon = true,
                            externalLabel = title,
                        )
                    )
                )
            }
            // For example, two valid entries give a size of 3 and the grid is rebuilt. If every
            // entry is skipped, the size stays 1 and the grid is left untouched, so no empty
            // Discover header appears.
            if (discover.size > 1) {
                discoverItems = discover
                populateItems(items + discover)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * For example, a density of 2.75 gives 27.5, which toInt truncates to 27 px.
     */
    val dpTenPx: Int = (10 * resources.displayMetrics.density).toInt()

    /**
     * Rebuilds the whole grid. Cards fill rows greedily by span, and a non-blank section header
     * closes the current row.
     */
    fun populateItems(items: List<HomeListItem>) {
        removeAllViews()

        val screenWidth = resources.displayMetrics.widthPixels
        val contentWidth = screenWidth - paddingHorizontalPx * 2
        // Every card is given this height, so half-width cards come out square. For example, with
        // a 1080 px screen, 48 px padding and a 24 px gap: the content width is 984, the card
        // height is (984 - 24) / 2 = 480, and each half card's width is also 480.
        val cardHeight = (contentWidth - gapPx) / 2

        var currentRow: LinearLayout? = null
        var usedSpanInRow = 0

        for (item in items) {
            when (item) {
                is HomeSectionHeader -> {
                    // A blank header is skipped entirely: it neither adds a view nor breaks the
                    // current row.
                    if (item.title.isNotBlank()) {
                        // Clearing the row forces the next card to start a new row below the
                        // header.
                        currentRow = null
                        // The header layout and its title id are looked up by name at runtime in
                        // the app's own package.
                        val header = inflater.inflate(
                            resources.getIdentifier("item_home_section_header", "layout", context.packageName), this, false
                        )
                        header.findViewById<TextView>(
                            resources.getIdentifier("section_title", "id", context.packageName)
                        ).text = item.title
                        // Section header always full width
                        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        // Only the first child gets no top margin, so the gap appears between
                        // elements and not above the first one.
                        if (childCount > 0) lp.topMargin = gapPx
                        header.layoutParams = lp
                        addView(header)
                        usedSpanInRow = 0
                    }
                }
                is HomeCardItem -> {
                    val card = item.card
                    val hasUrl = !card.url.isNullOrEmpty()
                    val span = card.span

                    // Opens a new row when there is none or when the card would overflow two
                    // spans. For example, spans 1, 1, 1 give rows of [1, 1] and [1]; spans 1, 2
                    // give [1] and [2].
                    if (currentRow == null || usedSpanInRow + span > 2) {
                        currentRow = LinearLayout(context).apply {
                            this.orientation = HORIZONTAL
                            gravity = Gravity.CENTER
                            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                                // childCount refers to the outer view, so only a row that is not
                                // the first child gets the top gap.
                                if (this@HomeActionCardsView.childCount > 0) topMargin = gapPx
                            }
                        }
                        addView(currentRow)
                        usedSpanInRow = 0
                    }

                    // Inflated with the row as parent so layout attributes resolve, but not
                    // attached yet; it is added through the wrapper below.
                    val view = inflater.inflate(Layouts.item_home_action_card, currentRow, false)
                    val viewHolder = CardViewHolder(view)

                    val showExternalIcon = card.showExternalIcon
                    val logoType = card.imageScaleType
                    val imageUrl = card.imageUrl
                    val description = card.subtitle
                    val iconText = card.dynamicText

                    // Link indicator depends on whether the card opens something
                    if (hasUrl) {
                        // Clickable cards show the link indicator; other cards show the static
                        // icon in its place.
                        viewHolder.linkIcon?.visible(false)
                        viewHolder.staticIcon?.gone()
                    } else {
                        viewHolder.linkIcon?.gone()
                        viewHolder.staticIcon?.visible(false)
                    }

                    // "fitCenter" and "center" are recognised; any other value, including null,
                    // falls back to CENTER_CROP.
                    when (logoType) {
                        "fitCenter" -> viewHolder.imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
                        "center" -> viewHolder.imageView?.scaleType = ImageView.ScaleType.CENTER
                        else -> viewHolder.imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
                    }

                    val hasImage = !imageUrl.isNullOrEmpty()
                    if (hasImage) {
                        // The image loads asynchronously with a crossfade; the view is shown at
                        // once and filled when the load completes.
                        viewHolder.imageView?.visible(false)
                        viewHolder.imageView?.let { imageView ->
                            val imageLoader = ImageLoaders.get(imageView.context)
                            val request = ImageLoaderRequest(imageView.context)
                            request.data = imageUrl
                            request.target(imageView)
                            request.crossfade()
                            imageLoader.enqueue(request.build())
                        }
                    } else {
                        viewHolder.imageView?.gone()
                    }
                    if (hasImage) {
                        // The overlay is shown only over an image, matching the image view's
                        // visibility.
                        viewHolder.imageOverlay?.visible(false)
                    } else {
                        viewHolder.imageOverlay?.gone()
                    }

                    // Icon area shows either text, a drawable, or nothing
                    if (!iconText.isNullOrEmpty()) {
                        // The icon area uses dynamicText first, then iconRes; if neither is set,
                        // both views are hidden.
                        viewHolder.iconTextView?.visible(false)
                        viewHolder.iconTextView?.text = iconText
                        viewHolder.iconTextView?.textSize = card.dynamicTextSize
                        // dynamicTextColorRes is used as the icon text colour; 0 keeps the layout's
                        // default.
                        if (card.dynamicTextColorRes != 0) {
                            // The colour resource applies only when dynamicText is present; it is
                            // never used on the drawable branch.
                            viewHolder.iconTextView?.setTextColor(viewHolder.context.getColor(card.dynamicTextColorRes))
                        }
                        viewHolder.iconView?.gone()
                    } else if (card.iconRes != 0) {
                        viewHolder.iconView?.visible(false)
                        viewHolder.iconView?.setImageResource(card.iconRes)
                        // The colour filter is cleared so the drawable keeps its own colours.
                        viewHolder.iconView?.clearColorFilter()
                        viewHolder.iconTextView?.gone()
                    } else {
                        viewHolder.iconView?.gone()
                        viewHolder.iconTextView?.gone()
                    }

                    viewHolder.titleView?.text = card.title
                    // Discover cards pass an empty title with size 0, so only the image is
                    // visible.
                    viewHolder.titleView?.textSize = card.textSize

                    if (!description.isNullOrEmpty()) {
                        // The whole subtitle container is hidden when there is no subtitle, not
                        // just the text.
                        viewHolder.subtitleContainer?.visible(false)
                        viewHolder.subtitleView?.text = description
                    } else {
                        viewHolder.subtitleContainer?.gone()
                    }

                    if (showExternalIcon) {
                        // The badge follows showExternalIcon, which loadDiscoverItems sets to true
                        // for every Discover card.
                        viewHolder.adBadge?.visible(false)
                    } else {
                        viewHolder.adBadge?.gone()
                    }

                    if (hasUrl) {
                        viewHolder.cardView?.isClickable = true
                        viewHolder.cardView?.isFocusable = true
                        // Only cards with a url receive a click listener.
                        viewHolder.cardView?.setOnClickListener { viewHolder.onCardClick(card) }
                    } else {
                        viewHolder.cardView?.isClickable = false
                        viewHolder.cardView?.isFocusable = false
                        viewHolder.cardView?.setOnClickListener(null)
                        // The foreground is also cleared, so a non-clickable card shows no touch
                        // feedback drawable.
                        viewHolder.cardView?.foreground = null
                    }

                    // Wrap each card so we can add a caption below
                    val wrapper = LinearLayout(context).apply {
                        orientation = VERTICAL
                    }
                    // The height is fixed at cardHeight for every span; a full-width card is
                    // therefore wider but not taller.
                    view.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        cardHeight
                    )
                    wrapper.addView(view)

                    if (!card.externalLabel.isNullOrEmpty()) {
                        // Shown only when externalLabel is set, which is how Discover titles
                        // appear: 11sp text at 60% opacity with 4dp top padding.
                        val captionContainer = FrameLayout(context).apply {
                            alpha = 0.6f
                        }
                        val captionView = TextView(context).apply {
                            text = card.externalLabel
                            textSize = 11f
                            setTextColor(context.getColor(Colors.body_text_color))
                            gravity = Gravity.CENTER
                            val vPad = (4 * resources.displayMetrics.density).toInt()
                            setPadding(0, vPad, 0, 0)
                        }
                        captionContainer.addView(captionView)
                        wrapper.addView(captionContainer)
                    }

                    // Set column width based on span
                    val lp = when (span) {
                        // Span 2 takes the full row width. Any other span gets weight 1 with zero
                        // width, so two span-1 cards split the row equally after the margin.
                        2 -> LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        else -> LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    }
                    // Add gap between side-by-side cards (but not the first one)
                    if (usedSpanInRow > 0) {
                        // Only the second card in a row gets the start margin. For example, the
                        // cards in a [1, 1] row are placed at 0 and 480 + 24.
                        lp.marginStart = gapPx
                    }
                    wrapper.layoutParams = lp

                    currentRow?.addView(wrapper)
                    // This running total is compared against 2 at the start of the next card to
                    // decide whether to wrap.
                    usedSpanInRow += span
                }
            }
        }
    }

    /** Sets what the "rate" card and the section cards do when clicked. */
    fun updateCallbacks(onRate: () -> Unit, onSection: (String) -> Unit) {
        // These can be replaced at any time; onAction reads the current values on each call.
        this.onRate = onRate
        this.onSection = onSection
    }

    fun onAction(name: String) {
        // "rate" goes to onRate, and any other name, including an unknown one, goes to onSection
        // unchanged.
        if (name == "rate") onRate?.invoke() else onSection?.invoke(name)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!attachedOnce) {
            attachedOnce = true
            // Build and populate items
            try {
                // If building or rendering throws, items stays empty; Discover cards can still
                // render alone below.
                items = AppConfig.getHomeActionItems(context)
                populateItems(items)
            } catch (_: Exception) {
            }
            // Bottom padding follows the FAB once the screen is laid out.
            post(DispatchRunnable(14, this))
            // Apply cached discover items, if any
            val cached = NetworkConfig.cachedDiscoverResponse
            // The cached path runs synchronously on the attach call, with no network wait.
            if (cached != null) {
                loadDiscoverItems(cached)
            } else {
                // Fallback: fetch discover items in the background
                CoroutineScope(AppDispatchers.io).launch {
                    // The fetch runs on the IO dispatcher. The result is posted back because
                    // loadDiscoverItems creates and adds views; a null response leaves the grid
                    // unchanged.
                    NetworkConfig.fetchDiscoverItems()?.let { response ->
                        post { loadDiscoverItems(response) }
                    }
                }
            }
        }
        // Runs on every attach, not only the first, so the view is re-measured after being
        // attached again.
        post { requestLayout() }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
