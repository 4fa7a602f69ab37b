/*
 * Exposes a received content item's clip data, flags, source and the platform ContentInfo it
 * wraps.
 */
package unnamed

import android.content.ClipData
import android.view.ContentInfo

/** Read access to a piece of received content. */
interface ContentInfoSource {
    fun getClip(): ClipData

    fun getFlags(): Int

    fun getSource(): Int

    fun getWrapped(): ContentInfo
}
