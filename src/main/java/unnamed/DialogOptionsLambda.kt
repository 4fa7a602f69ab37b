/*
 * Implements one (Any?) -> Any? function whose behaviour is chosen by the integer kind, with data
 * holding the value that branch captured. Each invoke call casts data and the argument p to the
 * types its branch expects, so a mismatched pair fails with ClassCastException instead of being
 * checked first. Branches range from toString and membership helpers to dialog setup, list
 * filling, navigation, starting an in-app update, picking colours from an image and scheduling
 * wallpaper work. Dialog branches return the builder or dialog, and side-effect branches return
 * Unit. kind and data are fixed at construction, so an instance always runs the same branch.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.work.impl.model.WorkSpec
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import dev.ralvirex.blueprint.ui.activities.BlueprintKuperActivity
import dev.ralvirex.frames.R
import dev.ralvirex.frames.data.workers.WallpaperApplier
import dev.ralvirex.frames.ui.activities.CollectionActivity
import dev.ralvirex.frames.ui.activities.ViewerActivity
import java.util.Collections
import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.jvm.internal.TypeReference
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.reflect.KTypeProjection
import unnamed.DrawableHelpers.Companion.setMessageText
import unnamed.DrawableHelpers.Companion.setPositiveButton

// One function type shared by several unrelated lambda bodies; [kind] selects the body and [data] is its captured value.
class DialogOptionsLambda(val kind: Int, val data: Any?) : (Any?) -> Any? {
  /**
   * Dispatches on kind; any value outside 0 to 16 falls to the else branch, which only casts data
   * to TypeReference and renders p as a KTypeProjection string.
   */
  override fun invoke(p: Any?): Any? {
    return when (kind) {
      // The identity check prints a placeholder for the collection itself, so a collection that
      // contains itself does not recurse while being rendered.
      0 -> if (p === data as AbstractCollection<*>) "(this Collection)" else p.toString()
      // Renders one map entry as key=value, substituting a placeholder wherever the key or the
      // value is the map itself.
      1 -> (p as Map.Entry<*, *>).let { e -> (if (e.key === data as AbstractMap<*, *>) "(this Map)" else e.key.toString()) + "=" + (if (e.value === data) "(this Map)" else e.value.toString()) }
      // Error dialog: the title comes straight from resources and the message is resolved through
      // the host activity; the same builder is returned for chaining.
      2 -> {
        val host = data as DialogHostActivity
        val builder = p as MaterialAlertDialogBuilder
        builder.setTitle(R.string.error)
        builder.setMessageText(host.string(R.string.unexpected_error_occurred))
        builder
      }
      // Request dialog whose message is the captured string.
      3 -> {
        val message = data as String
        val builder = p as MaterialAlertDialogBuilder
        builder.setTitle(dev.ralvirex.blueprint.R.string.request)
        builder.setMessageText(message)
        builder
      }
      // Fixes dialog showing the captured ScrollView; the positive and neutral buttons are wired
      // to DialogBuilderAction instances 8 and 17, the latter wrapped in a ButtonClickListener.
      4 -> {
        val content = data as ScrollView
        val builder = p as MaterialAlertDialogBuilder
        builder.setTitle(dev.ralvirex.blueprint.R.string.request_fixes)
        builder.setView(content)
        builder.setPositiveButton(dev.ralvirex.blueprint.R.string.fixes_submit, DialogBuilderAction(8))
        val onCancel = DialogBuilderAction(17)
        builder.setNeutralButton(android.R.string.cancel, ButtonClickListener(1, onCancel))
        builder
      }
      // Finds the collection whose name matches the activity's current collection, or its stored
      // collectionName when no collection object is set, and hands that collection's wallpapers to
      // the wallpapers page.
      5 -> {
        val activity = data as CollectionActivity
        @Suppress("UNCHECKED_CAST")
        val collections = p as List<MediaCollection>
        var collection: MediaCollection? = null
        // Any exception during the search leaves collection null, which also ends in an empty
        // list.
        try {
          // index stays -1 when nothing matches, and getOrNull(-1) yields null, so the page
          // receives an empty list; names [a, b, c] with current name b give index 1.
          var index = -1
          var position = 0
          for (item in collections) {
            val current = activity.collection
            val currentName = current?.name ?: activity.collectionName
            if (item.name == currentName) {
              index = position
              break
            }
            position++
          }
          collection = collections.getOrNull(index)
        } catch (e: Exception) {
        }
        val fragment = activity.wallpapersPage.value as CollectionWallpapersFragment
        val wallpapers = collection?.wallpapers ?: emptyList<Any?>()
        // setItems receives a fresh ArrayList copy.
        BaseListFragment.setItems(fragment, ArrayList(wallpapers))
        Unit
      }
      // Opens CollectionActivity for the tapped collection, passing both the object and its name
      // as extras.
      6 -> {
        val fragment = data as CollectionsFragment
        val collection = p as MediaCollection
        val intent = Intent(fragment.hostActivity(), CollectionActivity::class.java)
        intent.putExtra("collection", collection)
        intent.putExtra("collection_name", collection.name)
        try {
          // Nothing is launched when resultLauncher is null, and a launch that throws is ignored.
          fragment.resultLauncher?.launch(intent, null)
        } catch (e: Exception) {
        }
        Unit
      }
      // Switches the host's navigation to the section named by p, but only when the fragment's
      // context is a BlueprintActivity.
      7 -> {
        val fragment = data as SectionLinksFragment
        val section = p as String
        try {
          val activity = FragmentHelpers.contextOf(fragment) as? Activity
          if (activity != null && BlueprintActivity::class.java.isInstance(activity)) {
            // Unknown section names map to 0, which the check below skips.
            val navId = when (section) {
              "tutorials" -> NavigationIds.tutorials
              "request" -> NavigationIds.request
              "wallpapers" -> NavigationIds.wallpapers
              else -> 0
            }
            if (navId != 0) {
              // selectNavigationItem is looked up and called by reflection; any failure, including
              // a missing method, is swallowed by the catch.
              BlueprintActivity::class
                .java
                .getMethod(
                  "selectNavigationItem",
                  Int::class.javaPrimitiveType,
                )
                .invoke(activity, navId)
            }
          }
        } catch (it: Exception) {
        }
        Unit
      }
      8 -> {
        // Opens the store page for the tapped required app, using the adapter's actionListener as
        // the context.
        val adapter = data as WallpapersAdapter
        val app = p as RequiredApp
        val host = adapter.actionListener as? android.content.Context
        if (host != null) {
          // The store page opens only for a non-empty package name and when the adapter's host
          // is a context.
          if (DbUtil.hasContent(app.packageName)) {
            val context: android.content.Context? = host
            if (context != null) {
              context.openLink(
                "https://play.google.com/store/apps/details?id=" + app.packageName,
              )
            }
          }
        }
        Unit
      }
      9 -> {
        // Starts an in-app update through the captured launcher, but only when the update info
        // passes both checks.
        val launcher = data as LauncherRegistration
        val info = p as AppUpdateInfo
        if (info.a == 2 && info.a(AppUpdateOptions.c(1).a()) != null) {
          // Any earlier listener is passed to appUpdateManager.e before a new UpdateListener
          // replaces it in InAppUpdates.listener and is passed to c; the manager calls are skipped
          // when appUpdateManager is null.
          val oldListener = InAppUpdates.listener
          if (oldListener != null) {
            InAppUpdates.appUpdateManager?.e(oldListener)
          }
          val listener = UpdateListener()
          InAppUpdates.listener = listener
          InAppUpdates.appUpdateManager?.c(listener)
          // d receives the info, the launcher and options built the same way as in the check
          // above.
          InAppUpdates.appUpdateManager?.d(info, launcher, AppUpdateOptions.c(1).a())
        }
        Unit
      }
      // Fills the setup page when p has items; otherwise it removes the setup entry from the
      // bottom navigation.
      10 -> {
        val activity = data as BlueprintKuperActivity
        val items = p as ArrayList<*>
        if (items.isNotEmpty()) {
          val fragment: BaseListFragment = activity.setupPage.value as KuperSetupFragment
          BaseListFragment.setItems(fragment, items)
          // Clears the list's first-run, searching and loading states once the items are in place.
          fragment.recyclerView?.apply {
            setAllowFirstRunCheck(false)
            setSearching(false)
            setLoading(false)
          }
        } else {
          activity.bottomNavigation?.apply {
            val setupId = KuperNavigationIds.setup
            try {
              menu.removeItem(setupId)
            } catch (e: Exception) {
            }
          }
          // If the removed setup page was showing, the widgets item is selected and a
          // KuperActivityAction is posted after 150 ms.
          if (activity.currentItemId == KuperNavigationIds.setup) {
            activity.bottomNavigation?.apply {
              selectedItemId = KuperNavigationIds.widgets
            }
            DrawableHelpers.postDelayed(150L, KuperActivityAction(activity, 2))
          }
          // Runs in the empty case whether or not the selection changed, selecting again whatever
          // currentItemId now holds.
          activity.selectNavigationItem(activity.currentItemId)
        }
        Unit
      }
      // Puts the holder's root LinearLayout into the dialog and returns what disableCancel gives
      // back.
      11 -> {
        val holder = data as DialogViewHolder
        val dialogBuilder = p as DialogBuilder
        val content = holder.root as LinearLayout
        dialogBuilder.setView(content)
        val dialog = dialogBuilder.disableCancel()
        dialog
      }
      // Returns the match group at index p from the captured MatchGroupCollection.
      12 -> (data as MatchGroupCollection)[p as Int]
      // Derives a background colour and a readable text colour from a loaded image and passes both
      // to holder.setProgress; nothing happens unless primaryView's value is true.
      13 -> {
        val holder = data as PaletteHolder
        val drawable = p as Drawable?
        if (holder.primaryView.value as Boolean) {
          // Without a drawable (the image failed to load) no colours are picked.
          val bitmap = (if (drawable != null) BitmapUtils.toBitmap(drawable) else null) ?: return Unit
          // Each region array holds four bounds in the order passed to setRegion; for a 200x100
          // bitmap the lower region becomes [0, 50, 200, 100] and the upper one [0, 0, 200, 40].
          val upperRegion = IntArray(4)
          val lowerRegion = IntArray(4)
          val colorState = ColorUtils()
          colorState.dominantHsl = null
          colorState.filter = BaseSwatchFilter()
          val request = PaletteRequest()
          request.colorState = colorState
          request.bitmap = bitmap
          // Background is read from the lower half, text colour from the top 40%.
          lowerRegion[1] = bitmap!!.height / 2
          lowerRegion[2] = (request.bitmap as Bitmap).width
          lowerRegion[3] = (request.bitmap as Bitmap).height
          request.lowerRegion = lowerRegion
          upperRegion[2] = (request.bitmap as Bitmap).width
          upperRegion[3] = ((request.bitmap as Bitmap).height * 0.4f).toInt()
          request.upperRegion = upperRegion
          val builder = PaletteBuilder(request.bitmap as Bitmap)
          val lower = request.lowerRegion as IntArray?
          if (lower != null) {
            builder.setRegion(lower[0], lower[1], lower[2], lower[3])
          }
          val filters = builder.filters
          // Clearing the builder's filters lets the first generate consider every swatch; the
          // filters added later affect only the second generate.
          filters.clear()
          // The first pass, over the lower region, picks the background colour; with no dominant
          // swatch the background stays at -1.
          val palette = builder.generate()
          val dominant = palette.dominantSwatch
          var backgroundColor: Int
          if (dominant == null) {
            colorState.dominantHsl = null
            backgroundColor = -1
          } else {
            backgroundColor = dominant.rgb
            // An extreme dominant swatch keeps its rgb as the background unless a better swatch
            // replaces it below.
            if (!ColorUtils.isExtreme(dominant.hsl())) {
              colorState.dominantHsl = dominant.hsl()
            } else {
              // Fall back to the most populated non-extreme swatch.
              var maxPopulation = -1.0f
              var best: ColorSwatch? = null
              for (item in Collections.unmodifiableList(palette.swatches)) {
                val swatch = item as ColorSwatch
                if (swatch !== dominant && swatch.population > maxPopulation && !ColorUtils.isExtreme(swatch.hsl())) {
                  maxPopulation = swatch.population.toFloat()
                  best = swatch
                }
              }
              // best is used only when the dominant swatch is at most 2.5 times as populous:
              // dominant 600 against best 200 gives 3.0, so no hsl is kept and the dominant rgb
              // stays; 500 against 250 gives 2.0, so best supplies both the hsl and the
              // background.
              if (best == null) {
                colorState.dominantHsl = null
              } else if (dominant.population / maxPopulation > 2.5f) {
                colorState.dominantHsl = null
              } else {
                colorState.dominantHsl = best.hsl()
                backgroundColor = best.rgb
              }
            }
          }
          // The second pass covers the upper region and filters through the base filter, plus
          // DominantSwatchFilter when a dominant hsl was kept.
          val upper = request.upperRegion as IntArray?
          if (upper != null) {
            builder.setRegion(upper[0], upper[1], upper[2], upper[3])
          }
          if (colorState.dominantHsl != null) {
            filters.add(DominantSwatchFilter(request))
          }
          val baseFilter = colorState.filter
          if (baseFilter != null) {
            filters.add(baseFilter)
          }
          val textPalette = builder.generate()
          var textColor: Int
          // A background with luminance above 0.5 takes its text colour from the dark slots and
          // any other background from the light ones; pickColor gets the fixed colour last, after
          // the swatches.
          if (ColorLuminance.luminance(backgroundColor) > 0.5) {
            textColor = ColorUtils.pickColor(
              textPalette.swatchFor(PaletteSlot.DARK_PRIMARY),
              textPalette.swatchFor(PaletteSlot.PRIMARY),
              textPalette.swatchFor(PaletteSlot.DARK_SECONDARY),
              textPalette.swatchFor(PaletteSlot.SECONDARY),
              textPalette.dominantSwatch,
              -16777216,
            )
          } else {
            textColor = ColorUtils.pickColor(
              textPalette.swatchFor(PaletteSlot.LIGHT_PRIMARY),
              textPalette.swatchFor(PaletteSlot.PRIMARY),
              textPalette.swatchFor(PaletteSlot.LIGHT_SECONDARY),
              textPalette.swatchFor(PaletteSlot.SECONDARY),
              textPalette.dominantSwatch,
              -1,
            )
          }
          val backgroundLuminance = ColorLuminance.luminance(backgroundColor)
          val textLuminance = ColorLuminance.luminance(textColor)
          val contrast = ColorLuminance.contrast(textColor, backgroundColor)
          // darken is true when the background is brighter than the text and the first fixed
          // colour reaches 4.5 contrast against it, or when it is not brighter and the second
          // fixed colour falls short of 4.5.
          val darken =
            backgroundLuminance > textLuminance && ColorLuminance.contrast(-16777216, backgroundColor) >= 4.5 ||
              backgroundLuminance <= textLuminance && !(ColorLuminance.contrast(-1, backgroundColor) >= 4.5)
          var adjusted: Int
          // Below 4.5 contrast the text is pushed darker or lighter against the background and
          // then shifted by -20 or +10 lightness.
          if (contrast < 4.5) {
            if (darken) {
              adjusted = ColorUtils.darkenForContrast(textColor, backgroundColor)
              textColor = ColorUtils.shiftLightness(adjusted, -20)
            } else {
              adjusted = ColorUtils.lightenForContrast(textColor, backgroundColor)
              textColor = ColorUtils.shiftLightness(adjusted, 10)
            }
          } else {
            // Text that is already readable still gets a candidate shifted by +20 or -10; only
            // when that candidate drops below 4.5 is it corrected and textColor replaced,
            // otherwise textColor keeps its value.
            adjusted = ColorUtils.shiftLightness(textColor, if (darken) 20 else -10)
            if (ColorLuminance.contrast(adjusted, backgroundColor) < 4.5) {
              adjusted = if (darken) {
                ColorUtils.darkenForContrast(adjusted, backgroundColor)
              } else {
                ColorUtils.lightenForContrast(adjusted, backgroundColor)
              }
              textColor = ColorUtils.shiftLightness(adjusted, if (darken) -20 else 10)
            }
          }
          // Of the text colour and the adjusted candidate, a dark background keeps the brighter
          // one and a light background keeps the darker one.
          val colors = intArrayOf(textColor, adjusted)
          var chosen = colors[0]
          val alternative = colors[1]
          if (DrawableHelpers.isDark(backgroundColor)) {
            if (ColorLuminance.luminance(alternative) > ColorLuminance.luminance(chosen)) {
              chosen = alternative
            }
          } else {
            if (ColorLuminance.luminance(alternative) < ColorLuminance.luminance(chosen)) {
              chosen = alternative
            }
          }
          // Color.alpha never exceeds 255, so the max with 255 makes the text colour fully opaque.
          holder.setProgress(
            backgroundColor,
            Color.argb(
              max((1.0f * 255).roundToInt(), Color.alpha(chosen)),
              Color.red(chosen),
              Color.green(chosen),
              Color.blue(chosen),
            ),
          )
        }
        Unit
      }
      // Membership tests of p in the captured array or collection.
      14 -> {
        @Suppress("UNCHECKED_CAST")
        p in (data as Array<Any?>)
      }
      15 -> p in (data as Collection<*>)
      16 -> {
        // Applies the option checked in the shown list dialog to the viewer's wallpaper, then
        // dismisses the dialog.
        val fragment = data as ApplyOptionsDialogFragment
        val dialog = fragment.shownDialog as? ListDialog
        val listView: AbsListView? = if (dialog != null) dialog.controller.listView else null
        // With no list view or no checked item, nothing is scheduled.
        if ((listView?.checkedItemCount ?: 0) > 0) {
          val option = listView?.checkedItemPosition ?: -1
          val activity = fragment.hostActivity() as? ViewerActivity
          if (activity != null) {
            activity.showProgress()
            val url = activity.downloadUrl
            var workRequest: ApplyWorkRequest? = null
            // A work request is built only when downloadUrl has content, with a
            // NetworkCondition.CONNECTED constraint and input built from the download_url and
            // apply_option_key pairs.
            if (DbUtil.hasContent(url)) {
              val constraints = JobConstraints(
                NetworkCondition.CONNECTED,
                false,
                false,
                false,
                false,
                -1L,
                -1L,
                LinkedHashSet<android.net.Uri>().toSet(),
              )
              val pairs = arrayOf<Pair<String, Any?>>(
                "download_url" to url,
                "apply_option_key" to option,
              )
              val dataBuilder = InputDataBuilder(9)
              for (pair in pairs) {
                dataBuilder.put(pair.second, pair.first)
              }
              val inputData = dataBuilder.build()
              val requestBuilder = WorkRequestBuilder(WallpaperApplier::class.java)
              (requestBuilder.secondary as WorkSpec).constraints = constraints
              (requestBuilder.secondary as WorkSpec).input = inputData
              workRequest = requestBuilder.build()
            }
            if (workRequest != null) {
              // The work's progress is observed by its id through ApplyObserver, tied to the
              // activity's lifecycle.
              activity.workManager().enqueue(workRequest)
              val workInfoByIdLiveData = activity.workManager().getWorkInfoByIdLiveData(workRequest.id)
              val applyObserver = ApplyObserver(activity, option)
              workInfoByIdLiveData.observe(activity, ObserverAdapter(applyObserver))
            }
          }
        }
        // Reached on every path, including when no activity or no checked item was found.
        fragment.dismissDialog()
        Unit
      }
      else -> (data as TypeReference).let { (p as KTypeProjection).toString() }
    }
  }
}
