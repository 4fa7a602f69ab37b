package unnamed

import android.widget.ImageView

/** A list row that is one image. */
class ImageViewHolder(val image: ImageView) : ViewHolder(image)
