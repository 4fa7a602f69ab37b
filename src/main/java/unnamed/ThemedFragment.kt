/*
 * A fragment whose view is just a title TextView, exposed through a binding that lives only as
 * long as that view.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** A page under a header title (argument "title"), which ThemeColorTask tints with the palette's first swatch. */
open class ThemedFragment : Fragment() {
    class Header(@JvmField val title: TextView?)

    class Binding(@JvmField val header: Header)

    var binding: Binding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val title = TextView(inflater.context)
        title.text = arguments?.getString("title")
        binding = Binding(Header(title))
        return title
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be collected while the fragment lives on.
        binding = null
    }
}
