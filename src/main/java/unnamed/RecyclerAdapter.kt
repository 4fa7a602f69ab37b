package unnamed

/**
 * A sectioned list whose subclasses name the parts differently: getItemViewType gives the view
 * type of a section's items, and holders are still created with the header type for headers.
 */
abstract class RecyclerAdapter : SectionedRecyclerAdapter() {

    /** Number of items in the section. */
    abstract fun countComponentsOfType(type: Int): Int

    abstract fun bindHeaderViewHolder(holder: SectionViewHolder, position: Int)

    abstract fun bindChildViewHolder(holder: SectionViewHolder, sectionIndex: Int, itemIndex: Int)

    override fun getSectionItemCount(section: Int): Int = countComponentsOfType(section)

    override fun getSectionItemViewType(section: Int): Int = getItemViewType(section)

    /** A plain list: every row takes one column. */
    override fun getSpanSize(section: Int): Int = 1

    override fun onBindHeaderViewHolder(holder: SectionViewHolder, section: Int) = bindHeaderViewHolder(holder, section)

    override fun bindSectionItem(holder: SectionViewHolder, section: Int, position: Int) =
        bindChildViewHolder(holder, section, position)

    override fun viewTypeAt(position: Int): Int = super.getItemViewType(position)
}
