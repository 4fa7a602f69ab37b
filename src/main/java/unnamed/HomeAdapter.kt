/*
 * Feeds a sectioned home list in which each section index is also its view type, so sections 0 to
 * 5 each get their own holder and any other section gets a section header. Counts and bound data
 * come straight from the public mutable fields, and the pinned, unpinned and setup lists are
 * rebuilt from them on every call. Counts and binding therefore agree only while those fields stay
 * unchanged between the two calls. bindSectionItem tries each holder type with a safe cast and
 * fills whichever one matches.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import com.google.android.material.R

/**
 * spanCount picks the action cards layout, the small one below 2, and at 0 or less it empties
 * section 1. showActions shows the third action card and sets the starting value of showRequired.
 */
class HomeAdapter constructor(var spanCount: Int, var showActions: Boolean, val actionListener: SectionHost) : SectionedRecyclerAdapter() {

    var previewDrawable: Drawable? = null
    var iconsCount = 0
    var appsCount = 0
    var setupCount = 0
    /**
     * Copied from showActions once. After that, it alone gates the setup cards and the flag on the
     * links header.
     */
    var showRequired: Boolean = showActions
    val iconList: ArrayList<Drawable> = ArrayList()
    val items: ArrayList<ResolvedApp> = ArrayList()
    var moreApps: List<RequiredApp> = listOf()

    init {
        notifySectionsChanged()
        notifySectionsChanged()
    }

    /**
     * Apps with isStoreLink set, in items order. getUnpinnedApps takes the rest, so each app lands
     * in exactly one of sections 4 and 5.
     */
    fun getPinnedApps(): ArrayList<ResolvedApp> {
        return ArrayList(items.filter { it.isStoreLink })
    }

    fun getUnpinnedApps(): ArrayList<ResolvedApp> {
        return ArrayList(items.filter { !it.isStoreLink })
    }

    /**
     * Keeps the counter, installed and setup rows in that order and drops any whose count() is not
     * above zero. With showRequired off the list is empty, which also empties section 2.
     */
    fun getSetupCards(): List<HomeRow> {
        if (!showRequired) return emptyList()

        val rows: Array<HomeRow> = arrayOf(
            CounterCard(iconsCount),
            InstalledCard(appsCount),
            SetupCard(setupCount),
        )

        val result: ArrayList<HomeRow> = ArrayList()
        for (row in rows) {
            if (row.count() > 0) {
                result.add(row)
            }
        }
        return result
    }

    /**
     * viewType equals the section number (see getSectionItemViewType). Sections 4 and 5 share the
     * app link layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        0 -> IconsPreviewHolder(
            parent.inflateLayout(
                LayoutRes.item_home_icons_preview,
            ),
        )
        1 -> ActionCardsHolder(
            parent.inflateLayout(
                if (spanCount < 2) LayoutRes.item_home_actions else LayoutRes.item_home_actions_big,
            ),
        )
        2 -> CounterHolder(parent.inflateLayout(LayoutRes.item_counter))
        3 -> AppItemViewHolder(parent.inflateLayout(SetupLayoutRes.item_setup))
        4, 5 -> AppLinkHolder(parent.inflateLayout(LayoutRes.item_home_app_link))
        else -> SectionHeaderHolder(parent.inflateLayout(SectionLayoutRes.item_section_header))
    }

    /**
     * Sections 0 and 1 keep a header slot but hide all of its children, so nothing shows above the
     * preview and the action cards. From section 2 on, only a SectionHeaderHolder is bound, with a
     * title and a flag computed for that section.
     */
    override fun onBindHeaderViewHolder(holder: SectionViewHolder, section: Int) {
        if (section < 2) {
            val group = holder.itemView as? ViewGroup
            if (group != null) {
                for (child in group.children) {
                    child.hide()
                }
            }
        } else {
            val header = holder as? SectionHeaderHolder
            if (header != null) {
                when (section) {
                    2 -> header.bind(dev.ralvirex.blueprint.R.string.overview, 0, false)
                    3 -> header.bind(dev.ralvirex.kuper.R.string.required_apps, 0, getSetupCards().isNotEmpty())
                    4 -> header.bind(dev.ralvirex.blueprint.R.string.more_apps, 0, moreApps.isNotEmpty())
                    5 -> header.bind(
                        dev.ralvirex.blueprint.R.string.useful_links,
                        0,
                        this.showRequired || getPinnedApps().isNotEmpty(),
                    )
                    else -> header.bind(0, 0, false)
                }
            }
        }
    }

    /**
     * Sections 4 and 5 filter items anew on each call. Section 6 and beyond are always empty.
     */
    override fun getSectionItemCount(section: Int): Int = when (section) {
        0 -> 1
        1 -> if (spanCount > 0) {
            1
        } else {
            0
        }
        2 -> if (showRequired) getSetupCards().size else 0
        3 -> moreApps.size
        4 -> getPinnedApps().size
        5 -> getUnpinnedApps().size
        else -> 0
    }

    override fun getSectionCount(): Int = 7

    override fun getSectionItemViewType(section: Int): Int = section

    /**
     * Setup cards take span 1 only while showRequired is on; every other item takes 2.
     */
    override fun getSpanSize(section: Int): Int {
        return if (section == 2 && showRequired) {
            1
        } else {
            2
        }
    }

    override fun bindSectionItem(holder: SectionViewHolder, section: Int, position: Int) {
        val previewHolder = holder as? IconsPreviewHolder
        if (previewHolder != null) {
            val itemView = previewHolder.itemView
            val resources = itemView.resources
            val horizontalPadding = resources.getDimensionPixelSize(DimenRes.home_cards_container_padding_horizontal)
            val cardsGap = resources.getDimensionPixelSize(DimenRes.home_cards_gap)
            // Half of the usable width, with a 3:4 aspect ratio
            val previewHeight = (resources.displayMetrics.widthPixels - horizontalPadding * 2 - cardsGap) / 2 * 4 / 3
            // For a 1080 px wide screen with 32 px padding and a 16 px gap: 1080 - 64 - 16 = 1000,
            // halved to 500, times 4 is 2000, and divided by 3 gives 666 with integer division.
            previewHolder.previewImage.value?.layoutParams?.height = previewHeight
            previewHolder.previewImage.value?.requestLayout()
            previewHolder.previewImage.value?.setImageDrawable(previewDrawable)
            previewHolder.iconsPreview.value?.setIcons(iconList)
            // The preview is display only: it takes no clicks, no focus and no foreground drawable
            // for touch feedback.
            itemView.isClickable = false
            itemView.isFocusable = false
            itemView.foreground = null
        }

        val actionsHolder = holder as? ActionCardsHolder
        val listener = actionListener
        if (actionsHolder != null) {
            val thirdCard = actionsHolder.thirdCard
            val showActions = this.showActions
            val itemView = actionsHolder.itemView
            // A layout may provide its own HomeActionCardsView, which then receives the callbacks itself
            val cardsView: View? = try {
                // getIdentifier gives 0 when no such id exists, and that counts as no cards view.
                // A view with that id but of any other class is also treated as no cards view.
                val identifier = itemView.resources
                    .getIdentifier("home_action_cards_view", "id", itemView.context.packageName)
                if (identifier == 0) {
                    null
                } else {
                    itemView.findViewById<View>(identifier)
                        ?.takeIf { it.javaClass.simpleName == "HomeActionCardsView" }
                }
            } catch (e: Exception) {
                null
            }
            if (cardsView != null) {
                try {
                    // The method is looked up by name with Function0 and Function1 parameters. Any
                    // failure, including a missing method, is swallowed and leaves the cards
                    // without callbacks from this adapter.
                    cardsView.javaClass.getMethod("updateCallbacks", Function0::class.java, Function1::class.java)
                        .invoke(cardsView, SectionHostAction(listener, 0), ActionDispatcher(7, actionsHolder))
                } catch (e: Exception) {
                }
            } else {
                actionsHolder.firstCard.value?.setOnClickListener(HostClickListener(listener, 0))
                actionsHolder.secondCard.value?.setOnClickListener(HolderClickListener(2, actionsHolder))
                if (showActions) {
                    // The third card is shown and given a listener only when showActions is set;
                    // otherwise it is hidden.
                    thirdCard.value?.show(false)
                    thirdCard.value?.setOnClickListener(HostClickListener(listener, 1))
                } else {
                    thirdCard.value?.hide()
                }
                try {
                    // The cards and their URL strings are resolved by name in the app's package.
                    // When findViewById finds no view, that card is skipped, and any exception
                    // here is ignored.
                    val tutorialUrlRes = itemView.resources
                        .getIdentifier("home_tutorial_url", "string", itemView.context.packageName)
                    val otherAppsUrlRes = itemView.resources
                        .getIdentifier("home_other_apps_url", "string", itemView.context.packageName)
                    itemView.findViewById<View>(
                        itemView.resources.getIdentifier("card_tutorial", "id", itemView.context.packageName),
                    )?.setOnClickListener(LinkClickListener(tutorialUrlRes, actionsHolder, 0))
                    itemView.findViewById<View>(
                        itemView.resources.getIdentifier("card_other_apps", "id", itemView.context.packageName),
                    )?.setOnClickListener(LinkClickListener(otherAppsUrlRes, actionsHolder, 1))
                } catch (e: Exception) {
                }
            }
        }

        val counterHolder = holder as? CounterHolder
        if (counterHolder != null) {
            // position indexes the same list that sized section 2, so a position past its end
            // binds nothing.
            val row = getSetupCards().getOrNull(position)
            if (row != null) {
                counterHolder.iconView.value?.setImageDrawable(
                    counterHolder.context.drawable(row.iconRes)?.tint(
                        counterHolder.context.resolveColor(
                            R.attr.colorOnSurface,
                            counterHolder.context.color(R.color.onSurface),
                        ),
                    ),
                )
                counterHolder.countView.value?.text = row.count().toString()
                counterHolder.titleView.value?.text = counterHolder.context.string(row.titleRes).formatTitle()
                counterHolder.itemView.setOnClickListener(ItemClickListener(5, listener, row))
            }
        }

        val linkHolder = holder as? AppLinkHolder
        if (linkHolder != null) {
            val iconView = linkHolder.iconView
            val imageView = linkHolder.imageView
            // Section 4 shows pinned apps, and any other section reaching this holder shows
            // unpinned ones.
            val app = if (section == 4) {
                getPinnedApps().getOrNull(position)
            } else {
                getUnpinnedApps().getOrNull(position)
            }
            if (app != null) {
                linkHolder.titleView.value?.text = app.title
                linkHolder.descriptionView.value?.text = app.description
                // An app without an image or icon has the matching view hidden instead of cleared;
                // one with an image shows the view again, as a reused row may have hidden it.
                app.icon?.let { imageView.value?.apply { setImageDrawable(it); show(false) } } ?: imageView.value?.hide()
                app.actionIcon?.let {
                    iconView.value?.setImageDrawable(
                        linkHolder.context.drawable(it.toInt())?.tint(
                            linkHolder.context.resolveColor(
                                R.attr.colorOnSurface,
                                linkHolder.context.color(R.color.onSurface),
                            ),
                        ),
                    )
                } ?: iconView.value?.hide()
                linkHolder.itemView.setOnClickListener(ItemClickListener(1, listener, app))
            }
        }

        (holder as? AppItemViewHolder)?.bind(moreApps[position], ActionDispatcher(8, this))
    }
}
