/*
 * Drives an app launch under Robolectric on a fixed phone-sized screen. It resolves the launcher
 * activity through the package manager, sets it up, and advances the main looper so the splash can
 * start its successor. It then builds that recorded intent's activity as the main screen. After
 * another idle it prints the visible texts of the decor view tree and draws the tree into a PNG.
 * The order matters: the second activity exists only as an intent recorded on the shadow
 * application once the first has idled.
 */
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** README start command: starts the app from its launcher activity, lets the splash hand over, shows the main screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // Throws if the manifest declares no activity for the launcher category, so the test fails
        // with a clear message instead of a null crash later.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity")
        println("Launcher activity: ${launch.component!!.className}")
        Robolectric.buildActivity(activityClass(launch.component!!.className), launch).setup()
        // Advancing 1.5 s of looper time runs delayed posts from the splash. Robolectric records a
        // started activity but does not create it, so the next line has to read the intent back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val next = shadowOf(app).nextStartedActivity ?: error("the splash handed over to nothing")
        val main = Robolectric.buildActivity(activityClass(next.component!!.className), next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("Main screen: ${main.javaClass.name}")
        val root = main.window.decorView
        texts(root).forEach { println("  $it") }
        // coerceAtLeast(1) keeps createBitmap from rejecting a zero size, which a root that was
        // never laid out would report.
        val shot = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target/start-main.png")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath} (${root.width}x${root.height})")
    }

    /**
     * asSubclass throws ClassCastException if the named class is not an Activity.
     */
    private fun activityClass(name: String) = Class.forName(name).asSubclass(Activity::class.java)

    /**
     * Depth-first walk. An invisible view hides its whole subtree, a TextView yields its text
     * unless it is blank, and other leaf views yield nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
