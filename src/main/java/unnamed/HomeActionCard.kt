package unnamed

/**
 * Data class representing a home action card.
 *
 * @param title        The header text.
 * @param subtitle     Optional body text.
 * @param url          Click action URL.
 * @param textSize     Font size for the header text.
 * @param iconRes      Optional drawable res for an icon.
 * @param imageRes     Optional drawable res for a full background/preview image.
 * @param span         Grid span (how many columns this card should occupy).
 * @param showExternalIcon Whether to show the external link indicator icon.
 * @param imageScaleType Optional ScaleType name, such as "centerCrop".
 * @param imageUrl Optional URL to load a background image.
 * @param externalLabel Optional custom text label for the external link icon/button.
 */
data class HomeActionCard(
  @JvmField val title: String,
  @JvmField val subtitle: String? = null,
  @JvmField val dynamicText: String? = null,
  @JvmField val textSize: Float = 14f,
  @JvmField val dynamicTextSize: Float = 32f,
  @JvmField val dynamicTextColorRes: Int = 0,
  @JvmField val iconColorRes: Int = 0,
  @JvmField val titleColorRes: Int = 0,
  @JvmField val span: Int,
  @JvmField val iconRes: Int = 0,
  @JvmField val imageRes: Int = 0,
  @JvmField val imageName: String? = null,
  @JvmField val imageUrl: String? = null,
  @JvmField val imageScaleType: String = "centerCrop",
  @JvmField val url: String?,
  @JvmField val showExternalIcon: Boolean,
  @JvmField val externalLabel: String? = null
)
