/*
 * Lets the user pick which collections a Muzei source draws from and whether it refreshes on Wi-Fi
 * only, both stored through the PrefsHolder that prefs yields. The chosen names are kept as one
 * comma-separated string in chosenCollections, read at creation and written back only by
 * saveCollections. The Wi-Fi checkbox writes its preference as soon as it changes. Choosing
 * collections reads the cache on a background thread and opens the dialog on the main thread. When
 * Muzei isn't installed, a dialog says so at once.
 */
package dev.ralvirex.frames.ui.activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.frames.R
import unnamed.ActionInvoker
import unnamed.CollectionsDialogAction
import unnamed.DialogBuilderAction
import unnamed.DrawableHelpers.Companion.createDialog
import unnamed.HostActivity
import unnamed.MediaCollection
import unnamed.PrefsHolder

/** Muzei source settings: which collections it draws from, and whether it refreshes on Wi-Fi only. */
class MuzeiSettingsActivity : HostActivity() {
    /**
     * ActionInvoker kind 13 yields the PrefsHolder that holder casts to.
     */
    val prefs = lazy(ActionInvoker(13, this))

    /** The chosen collections' names, comma separated. */
    @JvmField
    var chosenCollections = ""

    /** The row showing the chosen collections. */
    val collectionsRow: Lazy<TextView?> = lazy { findViewById<TextView?>(R.id.collections) }

    private val holder get() = prefs.value as PrefsHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chosenCollections = holder.muzeiCollections
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        root.addView(TextView(this).apply { setText(R.string.choose_collections_title) })
        root.addView(TextView(this).apply {
            id = R.id.collections
            // An empty choice shows the no-collections text instead of a blank row.
            text = if (chosenCollections.isEmpty()) getString(R.string.no_collections_selected) else chosenCollections
            setOnClickListener { chooseCollections() }
        })
        root.addView(CheckBox(this).apply {
            setText(R.string.refresh_on_wifi_only)
            isChecked = holder.prefs.getBoolean("refresh_muzei_on_wifi_only", false)
            // The toggle is written to preferences at once with apply, so it needs no separate
            // save.
            setOnCheckedChangeListener { _, checked -> holder.editor.putBoolean("refresh_muzei_on_wifi_only", checked).apply() }
        })
        setContentView(root)
        // The source only shows once Muzei, its host, is installed (DialogBuilderAction kind 19 says so).
        val muzeiInstalled = try { packageManager.getPackageInfo(MUZEI_PACKAGE, 0) != null } catch (e: PackageManager.NameNotFoundException) { false }
        if (!muzeiInstalled) createDialog { DialogBuilderAction(19).invoke(this) as MaterialAlertDialogBuilder }.show()
    }

    /** Offers the cached collections, the chosen ones checked. */
    private fun chooseCollections() {
        Thread {
            // Names are trimmed, so "a, b" matches collections a and b.
            val chosen = chosenCollections.split(',').map { it.trim() }
            // If the cache read fails, an empty list is offered.
            val collections = try { MediaCollection.of(MediaCollection.cachedWallpapers(this)) } catch (e: Exception) { emptyList() }
            val items = ArrayList(collections.map { it to (it.name in chosen) })
            // Skipped if the screen was destroyed in the meantime.
            runOnUiThread { if (!isDestroyed) createDialog { CollectionsDialogAction(items, this@MuzeiSettingsActivity).invoke(this) as MaterialAlertDialogBuilder }.show() }
        }.start()
    }

    companion object {
        const val MUZEI_PACKAGE = "net.nurik.roman.muzei"
    }

    /** Keeps the chosen collections for the Muzei source. */
    fun saveCollections() {
        // Until this runs, changes to chosenCollections stay in memory only.
        holder.muzeiCollections = chosenCollections
    }
}
