package unnamed

import android.content.Context

/** The string res of this context, formatted with args when there are any. */
fun Context.string(res: Int, vararg args: Any?): String =
    if (args.isEmpty()) getString(res) else getString(res, *args)
