package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/** The install button of a required app row. */
class ButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs)
