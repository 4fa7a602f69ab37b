/*
 * Maps the sectioned adapter's hooks onto methods subclasses implement: counts, header binding and
 * item binding, with every row one column wide.
 */
package unnamed

/** A sectioned list whose subclasses name the item counts and the binding of its rows differently. */
abstract class RecyclerAdapter : SectionedRecyclerAdapter() {

    /** Number of items in the section. */
    abstract fun countComponentsOfType(type: Int): Int

    abstract fun bindHeaderViewHolder(holder: SectionViewHolder, position: Int)

    abstract fun bindChildViewHolder(holder: SectionViewHolder, sectionIndex: Int, itemIndex: Int)

    /**
     * The section index is passed as the type, so subclasses count one section per type.
     */
    override fun getSectionItemCount(section: Int): Int = countComponentsOfType(section)

    /** A plain list: every row takes one column. */
    override fun getSpanSize(section: Int): Int = 1

    override fun onBindHeaderViewHolder(holder: SectionViewHolder, section: Int) = bindHeaderViewHolder(holder, section)

    /**
     * position is the item's index within its section, not within the whole list.
     */
    override fun bindSectionItem(holder: SectionViewHolder, section: Int, position: Int) =
        bindChildViewHolder(holder, section, position)
}
