package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import com.selnodor.sharedmode.NetworkConfig
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/** An icon the user asks to fix: its drawable key and the app's title. */
class FixTarget(val key: String, val title: String)

/** One fix request as sent: the icon's key, its title and the user's note. */
class BlueprintRecord(val key: String, val title: String, val note: String)

object FixReports {
    /** The last part of the package name that may be sent. */
    @JvmField
    val PACKAGE_REGEX = Regex("[A-Za-z][A-Za-z0-9_]{0,63}")

    /** The drawable keys that may be sent. */
    @JvmField
    val KEY_REGEX = Regex("[a-z0-9_]+")
}

/** Tells the user, on the main thread, whether the fix requests were sent. */
class FixResultCallback(val activity: Activity, val records: List<BlueprintRecord>, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(sent: Boolean) {
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            if (sent) {
                AlertDialog.Builder(activity)
                    .setTitle(dev.ralvirex.blueprint.R.string.fixes_upload_success_title)
                    .setMessage(dev.ralvirex.blueprint.R.string.fixes_upload_success_content)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            } else {
                Toast.makeText(activity, dev.ralvirex.frames.R.string.error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/** Kind 6 posts the fix requests of the app to the icons-fix address and reports whether it took them. */
class BackgroundTask(
    val app: String,
    val records: Map<String, BlueprintRecord>,
    val onResult: (Boolean) -> Unit,
    val kind: Int
) : Runnable {
    override fun run() {
        val body = JSONObject().put("app", app).put("fixes", JSONArray(records.values.map {
            JSONObject().put("key", it.key).put("title", it.title).put("note", it.note)
        })).toString()
        val sent = try {
            val connection = URL(NetworkConfig.getIconsFixUrl()).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = 8_000
            connection.readTimeout = 8_000
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
            val code = connection.responseCode
            connection.disconnect()
            code in 200..299
        } catch (e: Exception) {
            false
        }
        onResult(sent)
    }
}
