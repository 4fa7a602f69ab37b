/*
 * Builds the wallpaper viewer screen in code and connects its bottom bar to the methods below.
 * onCreate reads the wallpaper from the intent and lays out a full-screen image, a title bar, a
 * hidden progress spinner and a four-item navigation bar. It then loads the image and, once a
 * drawable arrives, starts a palette task on its bitmap. The navigation handler calls back into
 * download, the favourite methods and showProgress, and finish reports any favourite toggle to the
 * opener. Each preferences() call makes a new PrefsHolder over this activity.
 */
package dev.ralvirex.frames.ui.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.work.impl.model.WorkSpec
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.frames.data.workers.WallpaperDownloader
import dev.ralvirex.frames.ui.widgets.FramesBottomNavigationView
import java.io.File
import unnamed.BitmapUtils
import unnamed.ClickHandler
import unnamed.MultiCallback
import unnamed.PaletteBuilder
import unnamed.ThemeColorTask
import unnamed.DataBuilder
import unnamed.DetailsDialogController
import unnamed.DrawableHelpers.Companion.createDialog
import unnamed.DrawableHelpers.Companion.loadImage
import unnamed.InsetsHolder
import unnamed.PrefsHolder
import unnamed.SchedulerImpl
import unnamed.ViewerActionHandler
import unnamed.WallpaperBaseActivity
import unnamed.WallpaperDialogHost
import unnamed.WorkInfo
import unnamed.WorkRequestBuilder

/** Shows one wallpaper with its details, download, apply and favourite actions. */
class ViewerActivity : WallpaperBaseActivity() {
    /**
     * The wallpaper from the launching intent. It is null when the extra is missing or is not a
     * Wallpaper, and then no navigation handler or image load is set up.
     */
    var wallpaper: Wallpaper? = null

    /** The limit or network dialog shown last. */
    @JvmField
    var messageDialog: Dialog? = null

    /** The apply options dialog shown last. */
    @JvmField
    var optionsDialog: WallpaperDialogHost? = null

    /** Whether the favourite was toggled, which the opener learns through result code 1. */
    @JvmField
    var favoriteChanged = false

    /** Whether the wallpaper is among the favourites. */
    @JvmField
    var isFavorite = false

    /**
     * Built on first access, so it takes whatever wallpaper holds at that moment; reading it
     * before onCreate sets wallpaper leaves the controller's wallpaper null.
     */
    val detailsDialog: Lazy<Any?> = lazy { DetailsDialogController().also { it.wallpaper = wallpaper } }

    /** The progress shown while a wallpaper is applied. */
    val progress: Lazy<View?> = lazy { findViewById<View?>(R.id.fab_btn) }

    /**
     * Order matters here: wallpaper and isFavorite are set before any view exists, and the
     * ProgressBar gets the id fab_btn before setContentView, so the progress lazy can find it
     * later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null both for a missing extra and for an object of another type.
        val wallpaper = intent?.getSerializableExtra("wallpaper") as? Wallpaper
        this.wallpaper = wallpaper
        // A wallpaper counts as a favourite when the opener says so or when its url is in the
        // stored favourites. For example, an extra of false with the url stored still gives true,
        // and a null wallpaper always gives false.
        isFavorite = wallpaper != null && (intent.getBooleanExtra("wallpaper_in_favs", false) || wallpaper.url in preferences().favorites)
        val root = FrameLayout(this).apply { id = R.id.activity_root_view }
        val image = AppCompatImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(image, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        val appBar = AppBarLayout(this).apply { addView(TextView(context).apply { text = wallpaper?.name }) }
        root.addView(appBar, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP))
        // Stays hidden until showProgress runs; its id is the one the progress lazy looks up.
        root.addView(ProgressBar(this).apply { id = R.id.fab_btn; visibility = View.GONE }, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        val navigation = FramesBottomNavigationView(this)
        // The order argument, 0 to 3, places details, download, apply and favourites from left to
        // right.
        navigation.menu.add(0, R.id.details, 0, R.string.details)
        navigation.menu.add(0, R.id.download, 1, R.string.download)
        navigation.menu.add(0, R.id.apply, 2, R.string.apply)
        navigation.menu.add(0, R.id.favorites, 3, R.string.favorites)
        root.addView(navigation, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
        // Called only after the whole tree is built, so findViewById on activity_root_view and
        // fab_btn works from here on.
        setContentView(root)
        // Each insets pass builds a fresh handler for the app bar and returns the platform insets
        // that the handler's result wraps.
        root.setOnApplyWindowInsetsListener { view, insets -> ViewerActionHandler(0, appBar, this).onApplyWindowInsets(view, InsetsHolder(insets)).impl }
        if (wallpaper != null) {
            navigation.setOnNavigationItemSelectedListener(ViewerActionHandler(0, this, wallpaper))
            // download() reads this field and returns early when it is empty.
            downloadUrl = wallpaper.url
            // Once shown, the picture's palette colours the screen and the details (ThemeColorTask).
            // The task reads its parameters as bitmaps, so it is started as a task of bitmaps.
            val onLoaded = { drawable: Drawable? ->
                drawable?.let { BitmapUtils.toBitmap(it) }?.let {
                    @Suppress("UNCHECKED_CAST")
                    (ThemeColorTask(PaletteBuilder(it), MultiCallback(0, this)) as AsyncTask<Bitmap, Any?, Any?>).execute(it)
                }
            }
            // onLoaded receives the loaded drawable. When it is null, or cannot be turned into a
            // bitmap, no palette task runs.
            image.loadImage(wallpaper.url, wallpaper.thumbnail, null, false, true, onLoaded)
        }
    }

    /**
     * The result is set just before finishing, so every way out of the screen reports a toggle.
     * With no toggle, the result is not touched here.
     */
    override fun finish() {
        if (favoriteChanged) setResult(1)
        super.finish()
    }

    fun preferences(): PrefsHolder = PrefsHolder(this)

    /**
     * The activity's viewModel doubles as the work scheduler; the cast throws if it is any other
     * type.
     */
    fun workManager(): SchedulerImpl = viewModel as SchedulerImpl

    /** When the licence was last checked; downloads stay locked for a while after it. */
    fun lastLicenseCheck(): Long = preferences().prefs.getLong("last_license_check", 0L)

    fun mdDialog(options: (MaterialAlertDialogBuilder) -> MaterialAlertDialogBuilder): AlertDialog = createDialog(options)

    /**
     * True when any network is active, and false when the service is missing. It does not check
     * whether that network reaches the internet.
     */
    fun hasConnection(): Boolean =
        (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetwork != null

    /** Shows the progress while the apply work runs. */
    fun showProgress() {
        // Does nothing when fab_btn is not in the layout, since the lazy then holds null.
        progress.value?.visibility = View.VISIBLE
    }

    /** Downloads the wallpaper in the background; when done, a snackbar offers to open the file. */
    fun download() {
        val url = downloadUrl
        // With no url set, the download is skipped silently.
        if (url.isEmpty()) return
        val builder = WorkRequestBuilder(WallpaperDownloader::class.java)
        (builder.secondary as WorkSpec).input = DataBuilder(9).apply { put(url, "download_url") }.build()
        val request = builder.build()
        workManager().enqueue(request)
        // Each state change reaches this block, but only the final states act; any other state
        // falls through to the empty branch.
        workManager().observe(request.id, this) { info ->
            when (info.state) {
                WorkInfo.State.SUCCEEDED -> {
                    // A success whose output has no download_path ends this callback without a
                    // snackbar.
                    val file = File(info.outputData.getString("download_path") ?: return@observe)
                    // Kept in snackbar so the one shown last stays reachable; its action opens the
                    // saved file.
                    snackbar = Snackbar.make(findViewById(R.id.activity_root_view), getString(R.string.downloaded, file.name), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.open), ClickHandler(this, Uri.fromFile(file), file, 1))
                        .also { it.show() }
                }
                // A failed download shows the generic error, while cancelled work shows nothing.
                WorkInfo.State.FAILED -> showError()
                else -> {}
            }
        }
    }

    /** Favourites need a wallpaper. */
    fun canFavorite(): Boolean = wallpaper != null

    /** Removes the wallpaper from the favourites. */
    fun removeFromFavorites(wallpaper: Wallpaper) {
        // The stored collection, the screen flag and the wallpaper object are updated together, so
        // all three agree afterwards.
        preferences().favorites = preferences().favorites - wallpaper.url
        isFavorite = false
        wallpaper.isInFavorites = false
    }

    /** Adds the wallpaper to the favourites. */
    fun addToFavorites(wallpaper: Wallpaper) {
        // Makes the same three updates as removal, in the same order.
        preferences().favorites = preferences().favorites + wallpaper.url
        isFavorite = true
        wallpaper.isInFavorites = true
    }
}
