/*
 * Packs seven coroutine bodies into one suspend function object, and `kind` picks which body runs.
 * The constructor captures `first` and `second`, while cases 2 and 3 take their main input from
 * the invoke argument instead. Kinds 0 and 1 query product details on the background dispatcher.
 * Kind 3 keeps a listener registered until its producer closes, and DeferredActionLambda kind 1
 * undoes that registration. Kind 6 builds a list of required apps, and any other kind writes
 * wallpapers to the database.
 */
package unnamed

import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.frames.data.models.Wallpaper
import dev.ralvirex.kuper.R

class CoroutineTaskLambda(val first: Any?, val second: Any?, val kind: Int) : suspend (Any?) -> Any? {

    /**
     * Leaves `first` null, so only branches that do not read `first` are valid with this
     * constructor.
     */
    constructor(second: Any?, kind: Int) : this(null, second, kind)

    constructor(viewModel: TrendingViewModel) : this(viewModel, null, 6)

    override suspend fun invoke(scope: Any?): Any? {
                return when(kind) {
                    0 -> {
        val querier = first as PurchaseOperation
        val productIds = second as ArrayList<String>
        // The query runs only when connected and given at least one id; otherwise nothing is
        // queried. The withContext result is discarded either way, so the branch returns Unit.
        if (querier.isConnected() && productIds.isNotEmpty()) CoroutineUtils.withContext(CoroutineDispatchers.background, ProductDetailsCoroutine(querier, productIds, "inapp", 0))
        Unit
    }
            1 ->                     {
        val querier = first as PurchaseOperation
        val productIds = second as List<String>
        if (querier.isConnected() && productIds.isNotEmpty())  CoroutineUtils.withContext(CoroutineDispatchers.background, ProductDetailsCoroutine(querier, productIds, "subs", 0))
        Unit
    }
            2 -> {
        // Here the coroutine argument, not `first`, is cast to PurchaseResult.
        val responseData = scope as PurchaseResult
        val handler = second as PurchaseHandler
        handler.handle(responseData)
        Unit
    }
            3 -> {
        val producer = scope as PurchaseResult
        val item = second as ViewItem
        val listener: StateListener = StateListener(item, producer)
        val tracker = item.tracker
        // Register the listener; it is removed again once the scope closes
        synchronized(tracker.lock) {
            if (tracker.listeners.add(listener)) {
                // Only the first listener computes the state and starts tracking; later ones
                // receive the cached currentState. Example: add A, size becomes 1, state computed,
                // tracking starts and A is notified; add B, size 2, B gets the cached state. If
                // add returns false for a duplicate, the listener is not notified.
                if (tracker.listeners.size == 1) {
                    tracker.currentState = tracker.computeState()
                    tracker.startTracking()
                }
                listener.onStateChanged(tracker.currentState)
            }
        }
        // Suspends until the producer closes, then runs DeferredActionLambda kind 1, which removes
        // the listener under the same lock and stops tracking once none remain.
        ChannelUtils.awaitClose(producer, DeferredActionLambda(1, second as ViewItem, listener))
        Unit
    }
            4 -> {
        val loader = first as ImageLoader
        val request = second as ImageRequest
        // Unlike the other branches, returns the loader's result rather than Unit.
        ImageLoader.load(loader, request)
    }
            5 -> {
        // Waits 50 ms before opening the section; if the holder has no activity, nothing is
        // opened.
        DelayUtils.delay(50L)
        val activity = (first as BlueprintHolder).activity
        activity?.openSection(second as BlueprintItem, false)
        Unit
    }
            6 -> {
        val viewModel = first as TrendingViewModel

        val apps: ArrayList<RequiredApp> = arrayListOf()
        val application = viewModel.getApplication()
        // The background check gates the whole list: if it returns false, the list comes back
        // empty. Otherwise each of the two packages is added only when not installed, so the
        // result holds zero, one or two entries.
        if (CoroutineUtils.withContext(CoroutineDispatchers.background, MultiTaskSuspendLambda(application, null, 6)) as Boolean) {
            if (!PackageChecker.isInstalled(viewModel.getApplication(), "org.kustom.widget")) {
                apps.add(
                    RequiredApp(
                        R.drawable.ic_kustom,
                        ContextUtils.getFormattedString(viewModel.getApplication(), R.string.kwgt),
                        ContextUtils.getFormattedString(viewModel.getApplication(), R.string.required_for_widgets),
                        "org.kustom.widget"
                    )
                )
            }
            if (!PackageChecker.isInstalled(viewModel.getApplication(), "org.kustom.widget.pro")) {
                apps.add(
                    RequiredApp(
                        R.drawable.ic_kustom,
                        ContextUtils.getFormattedString(viewModel.getApplication(), R.string.kwgt_pro),
                        ContextUtils.getFormattedString(viewModel.getApplication(), R.string.required_for_widgets),
                        "org.kustom.widget.pro"
                    )
                )
            }
        }
        apps
    }
            else -> {
        val controller = first as ViewerController

                try {
                    // The background step finishes and a 10 ms delay passes before the database
                    // step.
                    CoroutineUtils.withContext(CoroutineDispatchers.background, DatabaseAccessLambda(controller, 0))
                    DelayUtils.delay(10L)
                    val context = controller.getApplication()
                    // The database is built once and cached in FramesDatabase.instance. If
                    // applicationInfo.name is null, it is named "Frames".
                    if (FramesDatabase.instance == null) {
                        val applicationContext = context.applicationContext
                        val name = context.applicationInfo.name
                        val s = name ?: "Frames"
                        val builder = DatabaseFactory.databaseBuilder(applicationContext, FramesDatabase::class.java, s)
                        builder.configure()
                        FramesDatabase.instance = builder.build() as FramesDatabase
                    }
                    // Returns Unit once the insert completes, and returns null when the instance
                    // or its DAO is null.
                    FramesDatabase.instance?.wallpaperDao()?.let { dao ->
                        dao.insertAll(second as List<Wallpaper>)
                        return Unit
                    }
                    null
                } catch (t: Exception) {
                    Unit
                }
    }
  }
}
}
