package unnamed

import androidx.recyclerview.widget.RecyclerView

/** A plain list adapter of the app's holders. */
abstract class ItemAdapter : RecyclerView.Adapter<ViewHolder>() {
    /** Where item changes are announced; the list rebinds the changed rows. */
    val observable: ItemAdapter get() = this
}
