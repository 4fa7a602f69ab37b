/*
 * Shows tutorial videos in a list built in code, with a centred progress bar on top. When its view
 * is created, it fills the adapter with what the activity's repository already holds. It then
 * registers onLoaded, so each later load refreshes the list and hides the overlay. onDestroyView
 * unregisters it again. The adapter binds the title, the joined tag names and a thumbnail, and
 * opens the video on tap.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity

/**
 * The tutorials section: the videos of the activity's TutorialRepository in a list, and
 * overlayView covering it until a load ends and ViewHiderLambda hides it. A tap opens the video.
 */
class TutorialFragment : Fragment() {
    /**
     * Holds the progress bar only between onCreateView and onDestroyView; at other times it is
     * null.
     */
    var overlayView: View? = null
    private val adapter = TutorialAdapter()
    /**
     * Kept in one field because the same lambda instance must be both added to and removed from
     * the repository's listeners.
     */
    private val onLoaded: suspend (Any?) -> Unit = {
        adapter.submit(it as List<*>?)
        ViewHiderLambda(this, 0).invoke(it)
    }

    /**
     * Requires a BlueprintActivity host whose repository is a TutorialRepository; anything else
     * throws ClassCastException.
     */
    private fun repository() = (requireActivity() as BlueprintActivity).tutorialsRepository() as TutorialRepository

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        root.addView(RecyclerView(requireContext()).also { it.adapter = adapter }, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val overlay = ProgressBar(requireContext())
        root.addView(overlay, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, android.view.Gravity.CENTER))
        overlayView = overlay
        // Shows what is already loaded, so the list is not empty while waiting for the next load.
        adapter.submit(repository().tutorials.current<List<TutorialVideo>>())
        repository().listeners.add(onLoaded)
        return root
    }

    override fun onDestroyView() {
        // Removed before the view goes, so later loads no longer reach this fragment's overlay.
        repository().listeners.remove(onLoaded)
        overlayView = null
        super.onDestroyView()
    }
}

/** Rows of the tutorials: thumbnail, title and tags; a tap opens the video's link. */
class TutorialAdapter : RecyclerView.Adapter<TutorialAdapter.Holder>() {
    private val items = ArrayList<TutorialVideo>()

    /**
     * Replaces the whole list: null gives an empty list, and elements that are not TutorialVideo
     * are dropped.
     */
    fun submit(list: List<*>?) {
        items.clear()
        list?.filterIsInstanceTo(items)
        notifyDataSetChanged()
    }

    class Holder(itemView: LinearLayout) : RecyclerView.ViewHolder(itemView) {
        val thumbnail = ImageView(itemView.context).also { itemView.addView(it, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)) }
        val title = TextView(itemView.context).also { itemView.addView(it) }
        val tags = TextView(itemView.context).also { itemView.addView(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val video = items[position]
        holder.title.text = video.title
        // Example: tags Setup and Icons read "Setup · Icons"; no tags give empty text.
        holder.tags.text = video.tags.joinToString(" · ") { it.name }
        // The system property frames.thumbnail.base, when set, replaces the image host (tests point it at 127.0.0.1).
        val host = System.getProperty("frames.thumbnail.base") ?: "https://img.youtube.com"
        // A custom thumbnail wins; otherwise the extracted video id builds one; with neither, no
        // image is requested.
        val thumbnail = video.customThumbnailUrl ?: video.extractYoutubeId()?.let { "$host/vi/$it/hqdefault.jpg" }
        // Cleared first because holders are reused, so a row never keeps the previous row's image.
        holder.thumbnail.setImageDrawable(null)
        if (thumbnail != null) {
            val request = ImageLoaderRequest(holder.itemView.context)
            request.data = thumbnail
            request.target(holder.thumbnail)
            ImageLoaders.get(holder.itemView.context).enqueue(request.build())
        }
        holder.itemView.setOnClickListener { it.context.openLink(video.videoUrl) }
    }

    override fun getItemCount() = items.size
}
