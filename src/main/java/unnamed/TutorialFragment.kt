package unnamed

import android.view.View

/** The tutorials screen; overlayView covers the list until ViewHiderLambda hides it. */
class TutorialFragment : Fragment() {
    var overlayView: View? = null
}
