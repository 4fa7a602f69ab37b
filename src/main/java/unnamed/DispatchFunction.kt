/*
 * Routes one bound callback to one of several UI actions: invoke switches on kind, casts the bound
 * receiver and the single argument to the types that branch expects, and returns Unit. Kind 0
 * hands a list to a ListHandler, kind 1 opens a Component in one of three external editor apps,
 * kinds 2 and 3 push loaded lists into FramesActivity's views, kind 4 turns a DataError into a
 * toast, kind 5 opens an icon category, and any other kind opens a required app's store page. The
 * kind and the receiver must be paired correctly, because each branch casts without checking and a
 * mismatch throws ClassCastException.
 */
package unnamed

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import dev.ralvirex.blueprint.ui.activities.IconsCategoryActivity
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.activities.FramesActivity
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity, owner, type, name, signature and tag go only to FunctionReferenceImpl as reference
 * metadata, and owner becomes the receiver that invoke casts; kind alone picks the branch.
 */
class DispatchFunction(
    arity: Int,
    owner: Any?,
    type: Class<*>,
    name: String,
    signature: String,
    tag: Int,
    val kind: Int
) : FunctionReferenceImpl(arity, owner, type, name, signature, tag), Function1<Any?, Any?> {

    // Bound references for kinds 5 (category), 6 (required app) and every other kind (component)
    constructor(kind: Int, owner: Any?) : this(
        1,
        owner,
        when (kind) {
            5 -> CategoriesFragment::class.java
            6 -> RequiredAppsFragment::class.java
            else -> ComponentsFragment::class.java
        },
        when (kind) {
            5 -> "onOpenCategory"
            else -> "onClick"
        },
        when (kind) {
            // Each signature is a JVM descriptor that matches the name chosen above, so kind 5
            // pairs onOpenCategory with an IconsCategory parameter and kind 6 pairs onClick with a
            // RequiredApp parameter.
            5 -> "onOpenCategory(Ldev/ralvirex/blueprint/data/models/IconsCategory;)V"
            6 -> "onClick(Ldev/ralvirex/kuper/data/models/RequiredApp;)V"
            else -> "onClick(Ldev/ralvirex/kuper/data/models/Component;)V"
        },
        0,
        kind
    )

    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> {
                // ListHandler.handleList
                (receiver as ListHandler).handleList(argument as List<*>)
            }
            1 -> {
                // ComponentsFragment.onClick: open the component in its Kustom editor
                val comp = argument as Component
                val hostObj = receiver as ComponentsFragment
                // Without a context nothing is launched and no dialog is shown.
                val context = hostObj.contextOrNull() ?: return Unit
                val path = comp.path
                val type = comp.type

                var intent: Intent? = null
                if (type != ComponentType.UNKNOWN) {
                    // The editor is chosen by ordinal: 1 is wallpaper, 2 is widget and 3 is
                    // lockscreen. Any other ordinal leaves cname null, so intent stays null.
                    val cname = when (type.ordinal) {
                        1 -> ComponentName(
                            "org.kustom.wallpaper",
                            "org.kustom.lib.editor.WpAdvancedEditorActivity"
                        )
                        2 -> ComponentName(
                            "org.kustom.widget",
                            "org.kustom.widget.picker.WidgetPicker"
                        )
                        3 -> ComponentName(
                            "org.kustom.lockscreen",
                            "org.kustom.lib.editor.LockAdvancedEditorActivity"
                        )
                        else -> null
                    }
                    if (cname != null) {
                        intent = Intent().apply {
                            component = cname
                            try {
                                data = android.net.Uri.Builder()
                                    .scheme("kfile")
                                    .authority("${context.packageName}.kustom.provider")
                                    .appendPath(path)
                                    .build()
                            } catch (e: Exception) {
                                // If the builder throws, the fallback URI uses the bare package
                                // name as its authority instead of the provider authority.
                                data = Uri.parse("kfile://${context.packageName}/$path")
                            }
                        }
                    }
                }

                // When the editor cannot be started, the failure is caught and turned into a
                // dialog about the required app instead of crashing.
                if (intent != null) {
                    try {
                        hostObj.startActivity(intent)
                    } catch (ex: Exception) {
                        if (type != ComponentType.UNKNOWN) {
                            val pkg = when (type.ordinal) {
                                1 -> "org.kustom.wallpaper"
                                2 -> "org.kustom.widget"
                                3 -> "org.kustom.lockscreen"
                                else -> ""
                            }
                            // Ordinals outside 1 to 3 map to an empty package, so no dialog is
                            // offered for them.
                            if (DbUtil.isNotEmpty(pkg)) {
                                val activity = hostObj.hostActivity()
                                if (activity != null) {
                                    DrawableHelpers.createDialog(
                                        activity,
                                        RequiredAppDialog(hostObj, comp, context, pkg)
                                    ).show()
                                }
                            }
                        }
                    }
                } else if (type == ComponentType.KOMPONENT) {
                    // This is reached only when no editor intent was built for a KOMPONENT, and it
                    // shows a fixed dialog instead.
                    val activity = hostObj.hostActivity()
                    if (activity != null) {
                        DrawableHelpers.createDialog(activity, DialogBuilderAction(14)).show()
                    }
                }
            }
            2 -> {
                // FramesActivity: wallpapers loaded
                val wallpapers = argument as List<*>
                val activity = receiver as FramesActivity
                val state = activity.collectionListState()
                if (state != null) {
                    // The wallpapers are copied into a fresh ArrayList before the update, so the
                    // state does not hold the caller's list. Nothing happens when the list state
                    // is null.
                    ItemsUpdater.updateItems(state, ArrayList(wallpapers))
                }
            }
            3 -> {
                // FramesActivity: collections loaded
                val names = argument as List<*>
                val activity = receiver as FramesActivity
                val selector = activity.collectionHost()
                if (selector != null) {
                    ItemsUpdater.updateItems(selector, names)
                }
            }
            4 -> {
                // FramesActivity: show a toast for a data error
                val errorType = argument as DataError
                val act = receiver as FramesActivity
                val message = when (errorType) {
                    // NONE maps to null, so no toast appears. Each other error maps to its own
                    // string resource.
                    DataError.NONE -> null
                    DataError.UNKNOWN -> R.string.unexpected_error_occurred
                    DataError.DATA -> R.string.data_error_format
                    DataError.NETWORK -> R.string.data_error_network
                }
                if (message != null) {
                    Toast.makeText(act, message, Toast.LENGTH_LONG).show()
                }
            }
            5 -> {
                // CategoriesFragment.onOpenCategory
                val category = argument as IconsCategory
                val host = receiver as CategoriesFragment
                // The picker key falls back to 0 when the host activity is missing, is not a
                // BlueprintActivity, or returns null.
                val selectorId = (host.hostActivity() as? BlueprintActivity)?.getPickerKey() ?: 0
                val intent = Intent(host.contextOrNull(), IconsCategoryActivity::class.java).apply {
                    putExtra("category", category)
                    putExtra("picker_key", selectorId)
                }
                // A nonzero picker key means the category is opened through the fragment's
                // launcher, so a result can come back. With 0 it is a plain activity start.
                if (selectorId != 0) {
                    host.launcher.launch(intent, null)
                } else {
                    host.startActivity(intent)
                }
            }
            else -> {
                // RequiredAppsFragment.onClick: open the app's Play Store page
                val app = argument as RequiredApp
                val fragment = receiver as RequiredAppsFragment
                // The store URL is opened only when DbUtil.isNotEmpty accepts the package name and
                // a context is available.
                if (DbUtil.isNotEmpty(app.packageName)) {
                    val context = fragment.contextOrNull() ?: return Unit
                    ContextExtensions.openUrl(context, "https://play.google.com/store/apps/details?id=${app.packageName}")
                }
            }
        }
        // Every branch ends here with Unit, including the early returns, so callers never get a
        // value back.
        return Unit
    }
}
