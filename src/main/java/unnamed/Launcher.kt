/*
 * Lists the supported launchers with their display labels and packages. Only the first entry has a
 * builder that turns an icon pack's package into that launcher's apply intent; the others leave
 * applyIntent null. LauncherClickListener forwards a tap on a launcher row, with its installed
 * flag, to a LauncherCallback.
 */
package unnamed

import android.content.Intent
import dev.ralvirex.frames.R

/**
 * A launcher the icon pack can be applied to: its name, package, the icon shown for it and the
 * apply intent it publishes for icon packs (given the pack's package), if any.
 */
enum class Launcher(private val title: String, val packageName: String, val iconRes: Int, val applyIntent: ((String) -> Intent)? = null) {
    NOVA("Nova", "com.teslacoilsw.launcher", R.drawable.ic_open_app, {
        // The intent is pinned to the launcher's own package. It carries the pack package passed
        // in as it, plus a fixed theme-type extra.
        Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME").setPackage("com.teslacoilsw.launcher")
            .putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO")
            .putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", it)
    }),
    LAWNCHAIR("Lawnchair", "app.lawnchair", R.drawable.ic_open_app),
    NIAGARA("Niagara", "bitpit.launcher", R.drawable.ic_open_app),
    SMART("Smart", "ginlemon.flowerfree", R.drawable.ic_open_app);

    /**
     * Exposes the display title, which is otherwise private.
     */
    fun label(): String = title
}

typealias LauncherCallback = (Launcher, Boolean) -> Unit

/** Hands the tapped launcher and whether it is installed to the callback. */
class LauncherClickListener(
    private val callback: LauncherCallback, private val launcher: Launcher, private val isActive: Boolean
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) = callback(launcher, isActive)
}
