/*
 * Runs one of twenty branches chosen by the integer kind. Each branch casts the stored target to
 * the type it needs, so a wrong pairing fails with ClassCastException. Some branches build and
 * return an object such as an adapter, listener, helper or dialog. Others only cause side effects
 * and return Unit, and a few can return null. Kinds 0 to 18 are matched exactly, and any other
 * value falls to the last branch.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.app.dashboard.glassify.SplashActivity
import dev.ralvirex.frames.R
import dev.ralvirex.frames.ui.activities.MuzeiSettingsActivity
import kotlin.time.AbstractLongTimeSource

class ActionInvoker(private val kind: Int, private val target: Any) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            // Looks up read by name on AbstractLongTimeSource, makes it accessible, then calls it
            // on the target and returns its boxed value.
            0 -> return AbstractLongTimeSource::class.java.getDeclaredMethod("read").apply { isAccessible = true }.invoke(target as AbstractLongTimeSource)
            1 -> {
                val frag = target as FragmentHost
                return LauncherIconAdapter(frag.requireContext(), ThunkInvoker(0, frag))
            }
            2 -> {
                val context = target as AppContext
                val title = context.getStringRes(R.string.changelog)
                val buttonText = context.getStringRes(android.R.string.ok)
                // Any exception while parsing the changelog XML or building the dialog gives null
                // instead of a dialog.
                return try {
                    val entries = arrayListOf<Any>()
                    context.parseXml(R.xml.changelog, XmlListParser(entries, 0))
                    val adapter = ChangelogAdapter(context, Layouts.item_changelog_title)
                    adapter.addAll(entries)
                    context.buildDialog(DialogSetup(title, adapter, buttonText, 1))
                } catch (e: Exception) { null }
            }
            3 -> {
                val dialog = target as ViewModelBinder
                MainHandler().post(BinderTask(dialog, 0))
                return Unit
            }
            4 -> {
                val t = target as ErrorDialogState
                t.abort()
                t.pending = false
                t.prefs().editor.putBoolean("functional_dashboard", true).apply()
                // The dialog is shown only when the target is alive and the lazily held dialog
                // value is non-null.
                if (t.isAlive && t.isAlive) t.dialogLazy.value?.show()
                return Unit
            }
            5 -> {
                val act = target as ActivityHost
                // Starts the same activity class with the current extras copied over, and
                // CLEAR_TOP removes any activities above an existing instance. The fade transition
                // is set after both startActivity and finish.
                val intent = Intent(act, act.javaClass)
                act.intent?.extras?.let(intent::putExtras)
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                act.startActivity(intent)
                act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                act.finish()
                act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                return Unit
            }
            6 -> {
                return WorkManagerHelper.getInstance(target as WallpaperBaseActivity)
            }
            7 -> {
                val host = target as CollectionHost
                return CollectionListener(HostCallback(6, host))
            }
            8 -> {
                val host = target as PermissionHost
                return ComponentListAdapter(HostAction(1, host))
            }
            9 -> {
                val consumer = target as PaletteConsumer
                return WallpaperState(consumer.wallpaper, consumer.showInfo)
            }
            10 -> {
                return Scheduler(target as ScheduleHost)
            }
            11 -> {
                val view = target as View
                // The id is resolved by name at runtime, and getIdentifier returns 0 when no such
                // id exists, which maps to null here.
                val id = view.context.resources.getIdentifier("card_glass_overlay", "id", view.context.packageName)
                return if (id != 0) view.findViewById<View?>(id) else null
            }
            12 -> {
                val host = target as ResultHost
                return ActionPair(HostAction(5, host), ThunkInvoker(1, host))
            }
            13 -> {
                return PrefsHolder(target as MuzeiSettingsActivity)
            }
            14 -> {
                return AppRequestAdapter(ThunkInvoker(3, target as SelectionSource), false)
            }
            15 -> {
                val provider = target as ItemProvider
                // The adapter flag is true only when the provider already holds at least one item.
                return AppRequestAdapter(ThunkInvoker(4, provider), provider.count() > 0)
            }
            16 -> {
                val host = target as FetchHost
                host.observe(FetchCallback(host, 0))
                return Unit
            }
            17 -> {
                val frag = target as SplashActivity
                // Navigation needs both this flag and startupChecked, so it happens here only if
                // the startup check finished first.
                frag.adsLoaded = true
                if (frag.startupChecked) {
                    frag.navigateToMain()
                }
                return Unit
            }
            18 -> {
                (target as ViewerController).pendingAction?.invoke()
                return Unit
            }
            else -> {
                val state = target as CollectionListState
                val enabled = state.isEnabled()
                val activity = state.hostActivity()
                // Swiping defaults to true unless the host is a ViewerFragment, which then
                // decides.
                val swipes = if (activity is ViewerFragment) activity.allowsSwipe() else true
                val config = ConfigState(enabled, swipes)
                ConfigBlock(state, 1).invoke(config)
                return config
            }
        }
    }
}
