/*
 * Runs one of many small, unrelated jobs chosen by an integer kind. Each run call casts target to
 * the type that kind expects and acts on it once. Callers pick the kind through the primary
 * constructor or one of the two secondary constructors, then hand the instance to whatever runs
 * Runnables. Some kinds create more instances of this class; for example, kind 6 registers a kind
 * 7 instance as a listener. Nothing is kept between runs except what a branch writes into its
 * target, shared preferences or the work database.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Trace
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.work.CoroutineWorker
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.app.dashboard.glassify.MainActivity
import com.app.dashboard.glassify.shared.AppConfig
import com.app.dashboard.glassify.shared.HomeActionCardsView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.android.material.textfield.TextInputLayout
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.installations.FirebaseInstallations
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar
import dev.ralvirex.blueprint.R
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import java.nio.MappedByteBuffer

/**
 * kind selects the branch in run, and target must have the type that branch casts to, or run
 * throws ClassCastException. Any kind without its own branch, such as 23 or -1, falls into the
 * else branch and is treated as a WorkInitializer.
 */
class DispatchRunnable(val kind: Int, val target: Any?) :
    Runnable {

  /**
   * Builds kind 12, so running it throws cause. The string argument is not kept.
   */
  constructor(target: String?, cause: FragmentException?) : this(12, cause)

  /** Kind 22: hands one lifecycle event to the registry. */
  constructor(registry: EventRegistry, event: LifecycleEvent) : this(22, registry to event)

  override fun run() {
    // Every branch casts target before doing anything else, so a mismatched target fails before
    // any side effect.
    when (this.kind) {
      0 -> {
        val activity: BlueprintActivity = this.target as BlueprintActivity
        val fab: ExtendedFloatingActionButton? = activity.fab
        if (fab != null) {
          val bottomView: View? = activity.bottomNavigation
          // The bottom margin is the navigation bar's measured height plus 16dp. At density 3 with
          // a 168px bar that is 168 + 48 = 216px. Without a bar it is only the 48px.
          CompatHelper.setBottomMargin(
            fab,
            (bottomView?.measuredHeight ?: 0) +
                (16 * Resources.getSystem().displayMetrics.density).toInt()
          )
        }
      }
      1 -> {
        val slider: BrightnessSlideBar = this.target as BrightnessSlideBar
        // endPosition is the rightmost x the selector can take inside the slider.
        val endPosition: Int = slider.width - slider.l.width
        // Without a preference name the selector goes to the end. With one, the saved position is
        // restored, and endPosition is the default when nothing is saved.
        if (slider.preferenceName == null) {
          slider.l.x = endPosition.toFloat()
        } else {
          val context: Context = slider.context
          // The AppKeyDao instance is created on first use and shared by later runs.
          if (AppKeyDao.instance == null) AppKeyDao.instance =
              AppKeyDao(context, 7)
          val preferences = AppKeyDao.instance!!
          // For preferenceName "main" the key read is "main_SLIDER_BRIGHTNESS".
          val position: Int = (preferences.prefs as SharedPreferences).getInt(
            slider.preferenceName + "_SLIDER_BRIGHTNESS",
            endPosition
          )
          // Half the selector size is added to the stored position. A position of 100 with
          // selectorSize 40 passes 120.
          slider.e(slider.selectorSize / 2 + position)
        }
      }
      2 -> {
        (this.target as CarouselLayoutManager).X()
      }
      3 -> {
        val colorPickerView: ColorPickerView = this.target as ColorPickerView
        colorPickerView.a(colorPickerView.color)
        colorPickerView.e(colorPickerView.f)
      }
      4 -> {
        val handle: RunnableHolder = this.target as RunnableHolder
        // The held runnable runs at most once. It is cleared afterwards, so a second run of this
        // instance does nothing.
        if (handle.runnable != null) {
          handle.runnable!!.run()
          handle.runnable = null
        }
      }
      5 -> {
        Reloader.reload(this.target as Reloader)
      }
      6 -> {
        val worker: ConstraintTrackingWorker =
            this.target as ConstraintTrackingWorker
        // A cancelled worker gets no delegate and no result from this branch.
        if (!worker.k.isCancelled) {
          val className: String? =
              worker.inputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
          if (!className.isNullOrEmpty()) {
            val delegate = WorkerCreator.createWorkerWithDefaultFallback(
                worker.applicationContext,
                className,
                worker.workerParameters
            )
            // The delegate is stored even when it is null, before that case is turned into a
            // failure.
            worker.l = delegate
            if (delegate == null) {
              worker.k.set(ResultFailure())
            } else {
              val workManager = WorkManagerRuntime.getInstance(worker.applicationContext)
              val workSpec: WorkSpec? =
                  workManager.database.workSpecDao()
                      .getWorkSpec(worker.id.toString())
              // With no stored WorkSpec row for this worker id, the outcome is failure.
              if (workSpec == null) {
                worker.k.set(ResultFailure())
              } else {
                val constraintsCommand = AppKeyDao(workManager.trackers)
                val coroutineDispatcher =
                    workManager.workTaskExecutor.taskCoroutineDispatcher
                // The kind 7 listener is added before the delegate starts. Whatever result is
                // later set on worker.k therefore also completes the job built by
                // ConstraintJobs.createJob.
                worker.k.addListener(
                    DispatchRunnable(
                        7,
                        ConstraintJobs.createJob(
                            constraintsCommand, workSpec, coroutineDispatcher, worker
                        )
                    ),
                    SerialExecutor(1)
                )
                // When isConstrained returns true the delegate starts now. Otherwise the outcome
                // is set to retry without starting it.
                if (constraintsCommand.isConstrained(workSpec)) {
                  try {
                    // Only exceptions thrown while calling startWork are caught here. Later
                    // results arrive through the WorkCallback on the background executor.
                    val startWork = worker.l!!.startWork()
                    startWork.addListener(
                        WorkCallback(6, worker, startWork),
                        worker.workerParameters.backgroundExecutor
                    )
                  } catch (unused: Throwable) {
                    val obj: Any = worker.i
                    // worker.j is read while holding worker.i, and it decides between retry and
                    // failure for a delegate that threw on start.
                    synchronized(obj) {
                      if (worker.j) {
                        worker.k.set(RetryOutcome())
                      } else {
                        worker.k.set(ResultFailure())
                      }
                    }
                  }
                } else {
                  worker.k.set(RetryOutcome())
                }
              }
            }
          } else {
            worker.k.set(ResultFailure())
          }
        }
      }
      // Runs as the listener added in kind 6 and completes the job with a null cause.
      7 -> {
        (this.target as WorkJob).complete(null)
      }
      8 -> {
        val coroutineWorker: CoroutineWorker =
            this.target as CoroutineWorker
        // The coroutine job is cancelled only if the future was cancelled. Otherwise this run
        // changes nothing.
        if (coroutineWorker.future.isCancelled) {
          coroutineWorker.job.cancel(null)
        }
      }
      9 -> {
        FirebaseInstallations.d(this.target as FirebaseInstallations)
      }
      10 -> this.loadEmojiFont()
      11 -> {
        val fragment: BundleFragment = this.target as BundleFragment
        // When the fragment has no view, the restore is skipped, but the saved state is still
        // cleared so it is never applied later.
        fragment.view?.restoreHierarchyState(fragment.savedViewState)
        fragment.savedViewState = null
      }
      12 -> throw (this.target as FragmentException)
      13 -> {
            val fragment = this.target as SupportFragment
            try {
                // The constructor is looked up by its exact four String parameters. isAccessible
                // lets a non-public constructor be called.
                val ctor = MailIntentBuilder::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java
                ).apply {
                    isAccessible = true
                }
                val builder = ctor.newInstance(
                    AppConfig.SUPPORT_EMAIL,
                    AppConfig.SUPPORT_EMAIL_SUBJECT,
                    "",
                    null
                )
                val buildIntentMethod = MailIntentBuilder::class.java.getDeclaredMethod(
                    "buildIntent", Context::class.java
                ).apply {
                    isAccessible = true
                }
                // The result is cast with as?, so a null or non-Intent return starts no activity.
                val intent = buildIntentMethod.invoke(builder, FragmentContexts.requireContext(fragment)) as? Intent
                if (intent != null) {
                    FragmentContexts.requireContext(fragment).startActivity(intent)
                }
            } catch (e: Exception) {
                try {
                    val fallback = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:" + AppConfig.SUPPORT_EMAIL)
                        putExtra(Intent.EXTRA_SUBJECT, AppConfig.SUPPORT_EMAIL_SUBJECT)
                    }
                    FragmentContexts.requireContext(fragment).startActivity(fallback)
                } catch (ignored: Exception) {
                }
            }
        }
      14 -> {
        val homeCards: HomeActionCardsView = this.target as HomeActionCardsView
        val resources: Resources = homeCards.resources
        val paddingVerticalPx: Int = homeCards.paddingVerticalPx
        // 10dp in pixels: 30px at density 3.
        val extraBottomPx: Int = (10f * resources.displayMetrics.density).toInt()
        var fabFound: Boolean
        try {
          var context: Context = homeCards.context
          // Unwraps nested ContextWrappers until an Activity or a non-wrapper context is reached.
          while (context is ContextWrapper && context !is Activity) {
            context = context.baseContext
          }
          val activity: Activity? = context as? Activity
          if (activity == null) {
            fabFound = false
          } else {
            val identifier: Int =
                homeCards.resources
                    .getIdentifier("fab_btn", "id", activity.packageName)
            // getIdentifier returns 0 when no id named fab_btn exists in the activity's package.
            if (identifier == 0) {
              fabFound = false
            } else {
              val findViewById: View? = activity.findViewById(identifier)
              if (findViewById == null) {
                fabFound = false
              } else {
                // Only VISIBLE counts. INVISIBLE and GONE buttons are treated the same as a
                // missing one.
                fabFound =
                    findViewById.visibility == View.VISIBLE
              }
            }
          }
        } catch (e: Exception) {
          fabFound = false
        }
        // With paddingVerticalPx 48 at density 3 and no visible button, bottom padding is 24 + 30
        // = 54. A visible button adds dpTenPx to that.
        val paddingBottom: Int =
            (if (fabFound) paddingVerticalPx / 2 + homeCards.dpTenPx else paddingVerticalPx / 2) +
                extraBottomPx
        homeCards.setPadding(
          homeCards.paddingHorizontalPx,
          paddingVerticalPx,
          homeCards.paddingHorizontalPx,
          paddingBottom
        )
      }
      15 -> {
        val mainActivity: MainActivity =
            this.target as MainActivity
        // A missing version name or an unknown package both give "Unknown", which leads straight
        // to NONE below.
        val versionName = try {
          mainActivity.packageManager.getPackageInfo(mainActivity.packageName, 0).versionName ?: "Unknown"
        } catch (e: PackageManager.NameNotFoundException) {
          "Unknown"
        }

        val promptAction = run {
          if (versionName.isBlank() || versionName == "Unknown") return@run RatingPromptAction.NONE
          // The major version is the text before the first dot: "3.2.1" gives "3". split always
          // returns at least one element.
          val majorVersion = versionName.split(".").firstOrNull()?.trim().orEmpty()
          if (majorVersion.isEmpty()) return@run RatingPromptAction.NONE

          val prefs = mainActivity.getSharedPreferences("rating_prefs", Context.MODE_PRIVATE)
          val storedMajorVersion = prefs.getString("rating_major", null)
          // A new major version, or no stored one, resets the acknowledged flag and the launch
          // count, so prompting starts over for each major version.
          if (storedMajorVersion != majorVersion) {
            prefs.edit()
              .putString("rating_major", majorVersion)
              .putBoolean("rating_acknowledged", false)
              .putInt("rating_launch_count", 0)
              .apply()
          }
          if (prefs.getBoolean("rating_acknowledged", false)) {
            return@run RatingPromptAction.NONE
          }
          // Counting only happens while the prompt is not acknowledged. Launch counts 1, 3, 5 give
          // SKIP and 2, 4, 6 give SHOW.
          val nextLaunchCount = prefs.getInt("rating_launch_count", 0) + 1
          prefs.edit().putInt("rating_launch_count", nextLaunchCount).apply()
          if (nextLaunchCount % 2 == 0) RatingPromptAction.SHOW else RatingPromptAction.SKIP
        }

        // Branches follow the declaration order of RatingPromptAction.
        when (promptAction.ordinal) {
          // Ordinal 0 builds the custom star dialog, 1 does nothing, and 2 may start the in-app
          // review flow. Which constant reaches which branch depends on RatingPromptAction's
          // declaration order.
          0 -> {
            val appName = mainActivity.applicationInfo.loadLabel(mainActivity.packageManager).toString()
            val dialogView: View = mainActivity.layoutInflater.inflate(R.layout.review_dialog, null, false)
            // Throws NullPointerException naming the resource if the inflated layout lacks a
            // required child.
            val requireChild = { id: Int ->
              val child: View? = ViewLookup.findChildViewById(dialogView, id)
              child ?: throw NullPointerException(
                "Missing required view with ID: " + dialogView.resources.getResourceName(id)
              )
            }
            val imgStar1 = requireChild(R.id.imgStar1) as ImageView
            val imgStar2 = requireChild(R.id.imgStar2) as ImageView
            val imgStar3 = requireChild(R.id.imgStar3) as ImageView
            val imgStar4 = requireChild(R.id.imgStar4) as ImageView
            val imgStar5 = requireChild(R.id.imgStar5) as ImageView
            val rowNumbers = requireChild(R.id.rowNumbers) as LinearLayout
            val rowStars = requireChild(R.id.rowStars) as LinearLayout
            val tvThankYou = requireChild(R.id.tvThankYou) as TextView
            val tvTitle = requireChild(R.id.tvTitle) as TextView

            // Only the children needed after this point are stored in the binding. The stars are
            // passed to the click listeners instead.
            val binding = DialogRatingBinding(0)
            binding.root = dialogView as LinearLayout
            binding.rowNumbers = rowNumbers
            binding.rowStars = rowStars
            binding.tvThankYou = tvThankYou
            binding.tvTitle = tvTitle
            tvTitle.text = mainActivity.getString(R.string.review_update_title, appName)

            // BuilderAction of kind 11 is applied to the builder with the binding before the
            // dialog is created.
            val dialog: AppAlertDialog = (BuilderAction(11, binding).invoke(
              AppAlertDialogBuilder(mainActivity, R.style.MyApp_StandaloneDialogTheme)
            ) as AppAlertDialogBuilder).create()

            val stars: List<ImageView> = listOf(
              imgStar1,
              imgStar2,
              imgStar3,
              imgStar4,
              imgStar5
            )
            val selectedTint = mainActivity.getColor(R.color.accent_color)
            val inactiveTint = mainActivity.getColor(R.color.rating_star_inactive)
            // Each star's listener gets its own index plus the shared list, both tints, the dialog
            // and the version name.
            stars.forEachIndexed { index, star ->
              star.setOnClickListener(
                StarClickListener(index, stars, mainActivity, versionName, dialog, binding, selectedTint, inactiveTint)
              )
            }
            dialog.show()
          }
          1 -> Unit
          2 -> {
            val prefs = mainActivity.getSharedPreferences("rating_prefs", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("rating_has_rated", false)) {
              val installDate = prefs.getLong("rating_install_date", 0L)
              // The first run with no stored date only records the current time and does not
              // prompt.
              if (installDate == 0L) {
                prefs.edit().putLong("rating_install_date", System.currentTimeMillis()).apply()
              } else if (System.currentTimeMillis() - installDate >= 86400000L) {
                // At least one day since the first recorded launch
                val manager = ReviewManagerFactory.create(mainActivity)
                // The review request's result goes to a ReviewFlowListener that holds the manager
                // and the activity.
                val request = manager.requestReviewFlow()
                request.b(ReviewFlowListener(manager, mainActivity, 0))
              }
            }
          }
          else -> throw NoWhenBranchMatchedException()
        }
      }
      16 -> {
        val dialog = this.target as AppAlertDialog
        // Dismisses only a dialog still on screen, so a dialog that is already closed is left as
        // it is.
        if (dialog.isShowing) dialog.dismiss()
      }
      17 -> {
        val materialBackOrchestrator = this.target as MaterialBackOrchestrator
        materialBackOrchestrator.a(true)
      }
      18 -> {
        val observerHolder = this.target as LifecycleObserverHolder
        val lifecycleRegistry = observerHolder.registry
        // The pause step comes first because the stop check below needs paused set. With both
        // counts at 0, a single run sends ON_PAUSE and then ON_STOP.
        if (observerHolder.resumedCount == 0) {
          observerHolder.paused = true
          lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE)
        }
        // A positive resumed count leaves paused unset, so no stop is sent even when the started
        // count is 0.
        if (observerHolder.startedCount == 0 && observerHolder.paused) {
          lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP)
          observerHolder.stopped = true
        }
      }
      19 -> {
        val actionCallback = this.target as ActionCallback
        actionCallback.invoke()
      }
      20 -> {
        val inputLayout = this.target as TextInputLayout
        inputLayout.g.requestLayout()
      }
      21 -> {
        // Fades the title, subtitle and revealed view to full opacity and the icon to 0.9 over
        // 400ms. Any view that is null is skipped.
        val viewModel = this.target as AnimationViewModel
        (viewModel.titleView.value as View?)?.animate()?.alpha(1f)?.setDuration(400L)?.start()
        (viewModel.subtitleView.value as TextView?)?.animate()?.alpha(1f)?.setDuration(400L)?.start()
        viewModel.revealView()?.animate()?.alpha(1f)?.setDuration(400L)?.start()
        (viewModel.iconView.value as ImageView?)?.animate()?.alpha(0.9f)?.setDuration(400L)?.start()
      }
      22 -> {
        // Unpacks the registry and event that the kind 22 constructor stored as a Pair.
        val (registry, event) = this.target as Pair<*, *>
        (registry as EventRegistry).handleLifecycleEvent(event as LifecycleEvent)
      }
      else -> {
        val workInitializer: WorkInitializer =
            this.target as WorkInitializer
        // Hands a kind 20 CriticalSectionTask built around the initializer to workInitializer.d.
        workInitializer.d.a(CriticalSectionTask(20, workInitializer))
      }
    }
  }

  /**
   * Kind 10. Fetches the emoji font, builds a typeface and metadata from it, and reports success
   * or failure to compat.compat under compat.lock. compat.finish runs on both paths.
   */
  private fun loadEmojiFont() {
    val compat: EmojiFontLoader = this.target as EmojiFontLoader
    synchronized(compat.lock) {
      // If there is no compat to notify, nothing is fetched and finish is not called.
      if (compat.compat == null) return
    }
    try {
      val fetchFonts: FontFamilyResult = compat.fetchFonts()
      val statusCode: Int = fetchFonts.statusCode
      if (statusCode == 2) {
        synchronized(compat.lock) {
        }
      }
      // Any nonzero status code becomes an exception, which the outer catch reports through
      // onFailed before finishing.
      if (statusCode != 0) {
        throw RuntimeException("fetchFonts result is not OK. ($statusCode)")
      }
      // Trace sections are nested, and each one is closed in a finally block so an exception
      // cannot leave a section open.
      val metadataRepo: EmojiMetadata = try {
        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
        val context: Context = compat.context
        TraceSections.beginSection("TypefaceCompat.createFromFontInfo")
        val face: Typeface? = try {
          TypefaceSupport.createFromFontInfo(context, arrayOf(fetchFonts), 0)
        } finally {
          Trace.endSection()
        }
        val openFontBuffer: MappedByteBuffer? =
            LoaderCallback.openFontBuffer(compat.context, fetchFonts.id)
        // A null font buffer or typeface is reported as a failure through the outer catch.
        if (openFontBuffer == null || face == null) {
          throw RuntimeException("Unable to open file.")
        }
        try {
          Trace.beginSection("EmojiCompat.MetadataRepo.create")
          EmojiMetadata(face, MetadataParser.parseMetadata(openFontBuffer))
        } finally {
          Trace.endSection()
        }
      } finally {
        Trace.endSection()
      }
      synchronized(compat.lock) {
        // compat.compat is read again under the lock with a safe call, because it may have become
        // null since the check at the start.
        compat.compat?.onMetadataLoaded(metadataRepo)
      }
      // finish is called only after the result has been delivered, on the success path here and on
      // the failure path below.
      compat.finish()
    } catch (t: Throwable) {
      synchronized(compat.lock) {
        compat.compat?.onFailed(t)
      }
      compat.finish()
    }
  }
}
