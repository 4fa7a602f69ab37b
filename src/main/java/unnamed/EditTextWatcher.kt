package unnamed

import android.widget.EditText

/** Holds the edit text whose changes are watched. */
class EditTextWatcher(@JvmField val editText: EditText)
