/*
 * Gathers small process-wide helpers: a startup time stamp, a log threshold, a dex check for older
 * VMs, coroutine dispatchers, splash navigation, the tutorials repository and lazy factories.
 * TutorialRepository.load fetches on the IO dispatcher, then switches to Main to publish the list
 * and call listeners, so the listeners run on the main thread.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.app.dashboard.glassify.SplashActivity
import java.io.File
import java.util.concurrent.Executor
import java.util.zip.ZipFile
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

typealias BaseActivity = HostActivity

typealias ResultLauncher = PermissionLauncher

/** Startup that runs after Application.onCreate; component is when it ran (uptime ms), 0 before. */
object AppInitializer {
    @JvmStatic
    var component = 0L
        private set

    @JvmStatic
    fun initialize() {
        // Only the first call records the time; later calls keep it.
        if (component == 0L) component = SystemClock.uptimeMillis()
    }
}

/** Lowest log priority that is logged. */
object LogConfig {
    @JvmField
    var level = Log.WARN

    @JvmStatic
    fun isLoggable(priority: Int): Boolean = priority >= level
}

object MultiDexHelper {
    /** ART (VM version 2.1 and later) loads every dex file of the apk itself. */
    @JvmStatic
    val isVmMultidexCapable: Boolean = System.getProperty("java.vm.version")?.split(".")?.let {
        val major = it.getOrNull(0)?.toIntOrNull() ?: 0
        major > 2 || (major == 2 && (it.getOrNull(1)?.toIntOrNull() ?: 0) >= 1)
    } ?: false

    /** Older VMs load only classes.dex; an apk with more dex files can't run there. */
    @JvmStatic
    fun install(context: Context, sourceApk: File, dataDir: File) {
        // Counts classes2.dex, classes3.dex and so on. The main classes.dex does not match,
        // because the pattern needs at least one digit.
        val secondary = ZipFile(sourceApk).use { zip -> zip.entries().asSequence().count { it.name.matches(Regex("classes\\d+\\.dex")) } }
        if (secondary > 0) {
            throw IllegalStateException("${context.packageName} has $secondary secondary dex files; ${dataDir.path} can't load them on this VM")
        }
    }
}

object AppDispatchers {
    @JvmField
    val io: CoroutineDispatcher = Dispatchers.IO

    @JvmField
    val main: CoroutineDispatcher = Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()

    /** Runs a block object (a suspend lambda taking the scope) on context, blocking this thread. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun runBlocking(context: CoroutineContext, block: Any): Any? =
        kotlinx.coroutines.runBlocking(context) { (block as suspend (CoroutineScope) -> Any?)(this) }
}

/** Kind 0 fires when the splash has shown long enough, kind 1 when it has waited too long. */
class NavigationRunnable(private val activity: SplashActivity, kind: Int) : Runnable {
    /**
     * Both kinds call navigateToMain.
     */
    override fun run() = activity.navigateToMain()
}

/** From Android 12 the system draws the splash screen; only the post-splash theme is applied. */
class SplashWindowHandler(activity: SplashActivity) : TaggedAdapter(activity) {
    override fun install() {
        // Passes the activity's current theme and a fresh TypedValue to the base class's theme
        // setup.
        setPostSplashScreenTheme((target as SplashActivity).theme, android.util.TypedValue())
    }
}

abstract class Repository {
    abstract fun load()
}

/**
 * The tutorial videos: load() fetches them into viewModel (a failed load keeps the list it had),
 * then publishes the list to tutorials and hands it to each listener on the main thread.
 */
class TutorialRepository : Repository() {
    val viewModel = HomeViewModel()
    val tutorials = LiveState()
    val listeners = ArrayList<suspend (Any?) -> Unit>()

    override fun load() {
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on the IO pool; loadTutorials fills viewModel in place.
            loadTutorials(viewModel)
            withContext(Dispatchers.Main) {
                // Copies are published and iterated, so a listener added or removed during the
                // calls, or a later change to viewModel.items, does not affect this round.
                tutorials.publish(ArrayList(viewModel.items))
                ArrayList(listeners).forEach { it(tutorials.current<List<TutorialVideo>>()) }
            }
        }
    }
}

/** Lazy initializers: 14 makes the Muzei artwork updater, 18 the tutorials repository. */
class IndexedLambda(private val kind: Int) : () -> Any? {
    /**
     * Any kind other than 14 falls to the repository, 18 included.
     */
    override fun invoke(): Any? = when (kind) {
        14 -> ArtworkUpdater()
        else -> TutorialRepository()
    }
}
