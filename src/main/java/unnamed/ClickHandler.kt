/*
 * One click listener serves five actions chosen by actionId, casting its three untyped constructor
 * values to the types each branch expects. Action 0 either applies a toggle or reads its label,
 * then calls b(3) on a snackbar. Action 1 opens a file URI in an external viewer. Action 2
 * validates note fields and may start a background report thread. Action 3 and every other id pass
 * the values to a stored callback. If actionId and argument order disagree, the click fails with a
 * ClassCastException.
 */
package unnamed

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.ui.activities.ViewerActivity
import java.io.File

class ClickHandler(val target:Any,val payload:Any,val extra:Any,val actionId:Int): View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val state = target as ToggleState
                val host = payload as ToggleActionHost
                val bar = extra as Snackbar
                if (state.enabled) {
                    host.applyToggle()
                } else host.toggleLabel.value

                bar.b(3)
            }
            1 -> {
                val activity = target as ViewerActivity
                val uri = payload as Uri
                val file = extra as File
                try {
                    activity.startActivity(Intent().apply {
                        action = Intent.ACTION_VIEW
                        setDataAndType(uri, file.mimeTypeOf())
                        // The read grant lets the receiving app open the content URI. Any failure
                        // to start it, such as no activity handling the type, shows an error toast
                        // instead of crashing.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    })
                } catch (e: Exception) {
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val fields = target as ArrayList<EditText>
                val act = payload as BlueprintActivity
                val items = extra as List<FixTarget>
                // Picks the first field whose text is null or empty after trimming. For example, a
                // field holding only spaces counts as empty.
                val firstError = fields.firstOrNull {
                    val word = it.text?.toString()?.trim()
                    word == null || word.isEmpty()
                }
                // Only the first empty field gets the error and the focus, so the user fixes
                // missing notes one at a time.
                if (firstError != null) {
                    firstError.setError(act.getString(dev.ralvirex.blueprint.R.string.fixes_note_required))
                    firstError.requestFocus()
                } else {
                    act.progressDialog?.dismiss()
                    // Notes pair with items by index. An item with no matching field gets an empty
                    // note, and extra fields are ignored.
                    val records = items.mapIndexed { index, spec ->
                        val note = fields.getOrNull(index)?.text?.toString() ?: ""
                        BlueprintRecord(spec.key, spec.title, note)
                    }
                    val onResult = FixResultCallback(act, records, 3)
                    // Uses the last package segment, so "a.b.frames" gives "frames". If that
                    // segment does not match PACKAGE_REGEX, the callback gets false.
                    val packageRoot = act.packageName.substringAfterLast('.')
                    if (FixReports.PACKAGE_REGEX.matches(packageRoot)) {
                        // Keep at most three valid, unique entries with trimmed and shortened texts
                        val sanitized = LinkedHashMap<String, BlueprintRecord>()
                        for (entry in records) {
                            val sanitizedKey = entry.key.trim()
                            // Skips keys longer than 128 characters, keys failing KEY_REGEX and
                            // repeated keys. Duplicates compare after trimming, so the first
                            // occurrence wins.
                            if (sanitizedKey.length > 128 || !FixReports.KEY_REGEX.matches(sanitizedKey) ||
                                sanitized.containsKey(sanitizedKey)) continue
                            val title = entry.title.trim().take(64)
                            val notes = entry.note.trim().take(280)
                            sanitized[sanitizedKey] = BlueprintRecord(sanitizedKey, title, notes)
                            // Stops once three entries are kept, so later valid records are never
                            // examined.
                            if (sanitized.size >= 3) break
                        }
                        // With nothing left to send, the callback reports false without starting a
                        // thread.
                        if (sanitized.isEmpty()) {
                            onResult.invoke(false)
                            return
                        }
                        // The work runs on a new plain thread with onResult handed to it, and this
                        // handler returns at once.
                        Thread(BackgroundTask(packageRoot, sanitized, onResult, 6)).start()
                        return
                    }
                    onResult.invoke(false)
                }
            }
            3 -> {
                val callback = target as (ImageViewHolder, Drawable) -> Unit

                // The cast is unchecked, so the lambda's parameter types must match payload and
                // extra or the call fails here.
                callback(payload as ImageViewHolder, extra as Drawable)
            }
            else -> {
                // Any actionId other than 0 to 3 lands here.
                val callback = target as (Wallpaper, WallpaperViewHolder) -> Unit
                callback(payload as Wallpaper, extra as WallpaperViewHolder)
            }
        }
    }
    
}
