/*
 * Suspend extensions on CoroutineScope that fetch data over HTTP or from repositories and view
 * models, then hand the results to a holder's publish, a view or a future. MultiTaskSuspendLambda
 * runs one of them as a suspend lambda chosen by kind. Blocking work runs in withContext on IO or
 * Default, and UI updates on Main. Several loaders first reuse a non-empty current() value and
 * only otherwise load it. Network failures end with the loading flag cleared, an empty list
 * published, or nothing.
 */
package unnamed

import android.content.Context
import androidx.work.CoroutineWorker
import com.app.dashboard.glassify.shared.HomeActionCardsView
import com.selnodor.sharedmode.NetworkConfig
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** The loose functions below as one block; kind 6 is checkItems, which reports whether apps are present. */
class MultiTaskSuspendLambda(val input: Any?, completion: Continuation<Any?>?, val kind: Int) : suspend (CoroutineScope) -> Any? {
    /**
     * Any kind other than 6 throws IllegalStateException, and an input that is not a Context fails
     * the cast.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        6 -> scope.checkItems(input as Context?)
        else -> throw IllegalStateException("kind $kind")
    }
}

/**
 * Sends a GET with 10-second connect and read timeouts. On status 200 it reads the whole body,
 * parses it with Gson and maps it to videos. Every path, including a thrown exception, ends with
 * vm.loading set to false on Main.
 */
suspend fun CoroutineScope.loadTutorials(vm: HomeViewModel) {
        try {
            val url = URL(NetworkConfig.getTutorialsUrl())
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.setRequestProperty("x-api-key", "YOUR_API_KEY")

            // Any status other than 200 leaves vm.items as it was.
            if (conn.responseCode == 200) {
                val json = conn.inputStream.bufferedReader().use { it.readText() }
                conn.disconnect()
                // A body that parses to null makes the !! throw, and the catch below only clears
                // loading.
                val response = Gson().fromJson(json, TutorialsResponse::class.java) as TutorialsResponse?
                val videos = TutorialMapper.toTutorialVideos(response!!)
                // The clear followed by addAll replaces the items rather than appending to them,
                // and both run on the main thread.
                withContext(Dispatchers.Main) {
                    vm.items.clear()
                    vm.items.addAll(videos)
                    vm.loading = false
                }
            } else {
                conn.disconnect()
                withContext(Dispatchers.Main) {
                    vm.loading = false
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                vm.loading = false
            }
        }
    }

suspend fun CoroutineScope.querySubscriptions(querier: PurchaseQuerier) {
        // The "subs" query is issued first, then the "inapp" query.
        PurchaseQuerier.queryPurchases(querier, "subs")
        PurchaseQuerier.queryPurchases(querier, "inapp")
    }

/**
 * Publishes a copy of the current list if it is non-empty; otherwise it reads the items on IO
 * combined with repository.context. For example, a current value of ["a"] is republished without
 * calling readItems.
 */
suspend fun CoroutineScope.loadCachedList(repository: CachedListRepository) {
            val list = try {
                val current = ArrayList(repository.tutorialsState.value.current() ?: emptyList<String>())
                if (current.isNotEmpty()) {
                    ArrayList(ArrayList(repository.tutorialsState.value.current() ?: emptyList<String>()))
                } else {
                    withContext(Dispatchers.IO + repository.context) {
                        repository.readItems()
                    }
                }
            } catch (e: Exception) {
                // Any exception, whether from reading current() or from readItems, publishes an
                // empty list instead.
                ArrayList<String>()
            }
            repository.tutorialsState.value.publish(list)
        }

/**
 * Catching Throwable means every outcome completes worker.future, including cancellation, which
 * completes it exceptionally.
 */
suspend fun CoroutineScope.runWork(worker: CoroutineWorker) {
            try {
                val result = worker.doWork()
                worker.future.set(result)
            } catch (it: Throwable) {
                worker.future.setException(it)
            }
        }

/**
 * Passes the raw JSON text to the view on Main. A non-200 status or an exception leaves the view
 * untouched.
 */
suspend fun CoroutineScope.loadDiscover(view: HomeActionCardsView) {
        try {
            val conn = URL(NetworkConfig.getDiscoverUrl()).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.setRequestProperty("x-api-key", "YOUR_API_KEY")
            
            if (conn.responseCode == 200) {
                val json = conn.inputStream.bufferedReader().use { it.readText() }
                conn.disconnect()
                withContext(Dispatchers.Main) {
                    view.loadDiscoverItems(json)
                }
            } else {
                conn.disconnect()
            }
        } catch (e: Exception) {
        }
    }

suspend fun CoroutineScope.loadLiveContext(holder: ContextHolder) {
        // Switches come first in the combined list, followed by accounts. Exceptions are not
        // caught, so nothing is published when either load fails.
        val list = withContext(Dispatchers.Default) {
            holder.loadSwitches() + holder.loadAccounts()
        }
        holder.stateLazy.value.publish(list)
    }

suspend fun CoroutineScope.checkItems(context: Context?): Boolean {
        // A null context gives false without leaving the current dispatcher.
        val apps = if (context == null) {
            arrayOf<String>()
        } else {
            withContext(Dispatchers.IO) {
                getApps(context)
            }
        }
        return apps.isNotEmpty()
    }

suspend fun CoroutineScope.runConsent(manager: ConsentManager) {
        withContext(Dispatchers.IO) {
            // saveConfig runs only after runPipeline returns normally.
            manager.runPipeline()
            manager.saveConfig()
        }
    }

/**
 * The unlocked set is resolved first because getCachedWallpapers takes it. If the cached list is
 * already non-empty, the set is still published but is not used to build the list.
 */
suspend fun CoroutineScope.refreshSets(viewModel: AppViewModel) {
        val set = if (HashSet(viewModel.allUnlocked.value.current() ?: emptySet<String>()).isNotEmpty()) {
            HashSet(viewModel.allUnlocked.value.current() ?: emptySet<String>())
        } else {
            withContext(Dispatchers.IO) {
                viewModel.getAllUnlockedWallpapers()
            }
        }
        viewModel.allUnlocked.value.publish(set)

        val list = if (ArrayList(viewModel.cachedWallpapers.value.current() ?: emptyList<String>()).isNotEmpty()) {
            ArrayList(viewModel.cachedWallpapers.value.current() ?: emptyList<String>())
        } else {
            withContext(Dispatchers.IO) {
                viewModel.getCachedWallpapers(set)
            }
        }
        viewModel.cachedWallpapers.value.publish(list)

        // preWarm runs only after both values are published, so observers see them before warming
        // starts.
        withContext(Dispatchers.IO) {
            viewModel.preWarm(list)
        }
    }

suspend fun CoroutineScope.loadTrending(viewModel: TrendingViewModel) {
            val list = withContext(Dispatchers.IO) {
                // Online results come first, followed by local results, with no deduplication.
                viewModel.loadOnline() + viewModel.loadLocal()
            }
            viewModel.resultLazy.value.publish(list)
    }

/**
 * Follows the same request flow as loadTutorials, but reads the URL, the key and the mapper
 * through reflection. Status 200 publishes the mapped list. A non-200 status or any exception,
 * reflective ones included, publishes an empty list.
 */
suspend fun CoroutineScope.loadTutorialsReflective(repository: TutorialRepository) {
        try {
            // URL, API key and mapper are all resolved by reflection
            val config = NetworkConfig::class.java.getDeclaredField("INSTANCE").get(null)
            val tutorialsUrl = NetworkConfig::class.java.getMethod("getTutorialsUrl").invoke(config) as String
            val apiKey = NetworkConfig::class.java.getField("WALLPAPERS_API_KEY").get(config) as String
            val conn = java.net.URL(tutorialsUrl).openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.setRequestProperty("x-api-key", apiKey)
            
            if (conn.responseCode == 200) {
                val json = conn.inputStream.bufferedReader().use { it.readText() }
                conn.disconnect()
                val response = Gson().fromJson(json, TutorialsResponse::class.java)
                val mapped = TutorialMapper::class.java
                    .getMethod("toTutorialVideos", TutorialsResponse::class.java)
                    .invoke(null, response)
                // If the mapper returns something other than a List, as? turns it into null, and
                // null is published.
                val reflectiveOptional = mapped as? List<*>
                
                withContext(Dispatchers.Main) {
                    repository.tutorials.publish(reflectiveOptional)
                }
            } else {
                conn.disconnect()
                withContext(Dispatchers.Main) {
                    repository.tutorials.publish(emptyList<Any?>())
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                repository.tutorials.publish(emptyList<Any?>())
            }
        }
    }

/**
 * Any Exception from fetchItems becomes an empty list.
 */
suspend fun CoroutineScope.loadItems(source: ItemSource): List<Any?> =
            try {
                source.fetchItems()
            } catch (e: Exception) {
                emptyList<Any?>()
            }

/** The Kustom widget presets the pack ships in assets/widgets (BackgroundWorkLambda kind 3). */
@Suppress("UNCHECKED_CAST")
suspend fun CoroutineScope.getApps(context: Context): Array<String> =
    (BackgroundWorkLambda(context, null, 3) as suspend (CoroutineScope) -> Any?).invoke(this) as Array<String>
