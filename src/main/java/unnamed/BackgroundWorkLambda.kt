/*
 * Runs one of nine unrelated background jobs inside a single coroutine body, chosen by taskIndex.
 * The jobs are: checking the encrypted key database for a stored key, compacting a journaled
 * cache, building the home-screen app list, listing widget assets, loading locale options,
 * collecting app-filter folders, running a callback off the main thread, cancelling a download
 * session, and downloading a wallpaper. Callers pass the job's input object as taskInput, and
 * invoke builds a fresh copy through create before running invokeSuspend. None of the branches
 * suspends, so each call returns its result directly. The cast in create and in invokeSuspend must
 * match the index, or a ClassCastException is thrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.app.dashboard.glassify.SplashActivity
import dev.ralvirex.blueprint.R.array
import dev.ralvirex.blueprint.R.drawable
import dev.ralvirex.frames.DatabaseHelper
import dev.ralvirex.frames.DatabaseHelper_Impl
import dev.ralvirex.frames.R.string
import dev.ralvirex.frames.R.xml
import dev.ralvirex.frames.data.KeyModel
import dev.ralvirex.frames.data.workers.WallpaperDownloader
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.HashSet
import kotlin.text.startsWith

// Coroutine body shared by several background tasks; taskIndex selects which one runs.
class BackgroundWorkLambda(val taskInput: Any?, completion: Continuation<Any?>?, val taskIndex: Int) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Makes a new instance that keeps this instance's taskInput and taskIndex, casting the input
     * to the type its branch expects. The value argument is ignored. Any index outside 0 to 7
     * falls through to the wallpaper-download job at index 8.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any> {
        return when (taskIndex) {
            0 -> BackgroundWorkLambda(taskInput as SplashActivity, completion as Continuation<Any?>, 0)
            1 -> BackgroundWorkLambda(taskInput as FlushableStream, completion as Continuation<Any?>, 1)
            2 -> BackgroundWorkLambda(taskInput as ContextHolder, completion as Continuation<Any?>, 2)
            3 -> BackgroundWorkLambda(taskInput as Context, completion as Continuation<Any?>, 3)
            4 -> BackgroundWorkLambda(taskInput as ConsentManager, completion as Continuation<Any?>, 4)
            5 -> BackgroundWorkLambda(taskInput as AppViewModel, completion as Continuation<Any?>, 5)
            6 -> BackgroundWorkLambda(taskInput as ActionCallback, completion as Continuation<Any?>, 6)
            7 -> BackgroundWorkLambda(taskInput as DownloadSession, completion as Continuation<Any?>, 7)
            else -> BackgroundWorkLambda(taskInput as WallpaperDownloader, completion as Continuation<Any?>, 8)
        }
    }

    /**
     * Each call runs on its own new instance, started with a Unit result, so no state carries over
     * between calls. The first argument is not used because create ignores it.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as BackgroundWorkLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * Dispatches on taskIndex, and every branch returns its value synchronously.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (taskIndex) {
            0 -> {
                COROUTINE_SUSPENDED
                val libRead = taskInput as SplashActivity
                // The database is built once and cached in DatabaseHelper.instance. If building
                // fails, the cache stays null and the next run tries again.
                var db = DatabaseHelper.instance
                if (db == null) {
                    db = run {
                        // The native library is loaded at most once per process, tracked by the
                        // shared flag. If loading fails, the builder is skipped and null is
                        // returned.
                        if (!ActivityUtils.sqlCipherLoaded) {
                            try {
                                System.loadLibrary("sqlcipher")
                                ActivityUtils.sqlCipherLoaded = true
                            } catch (e: Throwable) {
                                e.message
                                return@run null
                            }
                        }
                        try {
                            val databasePath = libRead.getDatabasePath("my_database_color.db")
                            val factory = SupportOpenHelperFactory("YOUR_DATABASE_PASSPHRASE".toByteArray(StandardCharsets.UTF_8))
                            // The database is opened through the SQLCipher open-helper factory, so
                            // the file is encrypted with the given passphrase bytes. Any exception
                            // while configuring or building gives null rather than failing the
                            // job.
                            val builder = DatabaseFactory.databaseBuilder(libRead, DatabaseHelper::class.java, databasePath.absolutePath)
                            builder.configure()
                            builder.openHelperFactory = factory
                            builder.build() as DatabaseHelper
                        } catch (e: Throwable) {
                            e.message
                            null
                        }
                    }
                    DatabaseHelper.instance = db
                }
                // If the database could not be opened, the query is skipped and button stays null,
                // which makes the result false.
                val list = DatabaseHelper.instance?.getAppKeyDao()
                val button = list?.let {
                    val db = RoomQuery.obtain(0, "Select * from appKeys")
                    val last = it.database as DatabaseHelper_Impl
                    // The query runs on the calling thread and must not run inside a suspending
                    // transaction. This call checks that precondition.
                    last.assertNotSuspendingTransaction()
                    val results = SupportUtils.query(last, db, false)
                    try {
                        // The column indexes are looked up once by name, so the column order in
                        // the table does not matter. A missing column throws, and the finally
                        // block still closes the cursor.
                        val keyIndex = CursorHelpers.getColumnIndexOrThrow(results, "key")
                        val versionCodeIndex = CursorHelpers.getColumnIndexOrThrow(results, "versionCode")
                        val idIndex = CursorHelpers.getColumnIndexOrThrow(results, "id")
                        // The id is not a constructor argument, so it is set after each KeyModel
                        // is built.
                        val list = ArrayList<KeyModel>(results.count)
                        while (results.moveToNext()) {
                            val key = results.getString(keyIndex)
                            val versionCode = results.getInt(versionCodeIndex)
                            val keyModel = KeyModel(key, versionCode)
                            keyModel.id = results.getInt(idIndex)
                            list.add(keyModel)
                        }
                        list
                    } finally {
                        // Closing the cursor and recycling the query object happen even when
                        // reading a row throws.
                        results.close()
                        db.recycle()
                    }
                }

                // The result is true only when at least one stored key is non-empty. An empty
                // table, a null DAO, or rows with only empty keys all give false.
                val result2 = if (button != null && button.isNotEmpty() && button.isNotEmpty() && button.any { it.key.isNotEmpty() }) {
                    true
                } else {
                    false
                }

                button?.size
                return result2
            }
            1 -> {
                COROUTINE_SUSPENDED
                val sink = taskInput as FlushableStream
                // Holding the sink's lock keeps other users of the same sink from writing while it
                // is trimmed and its journal rebuilt. A sink that is uninitialized or closed is
                // left untouched.
                synchronized(sink) {
                    if (sink.initialized && !sink.closed) {
                        try {
                            sink.trimToSize()
                        } catch (e: IOException) {
                            // A failed trim is only recorded in a flag, and the rebuild check
                            // below still runs.
                            sink.mostRecentTrimFailed = true
                        }

                        try {
                            // The journal is rewritten only after at least 2000 redundant
                            // operations have built up. At 1999 it is left as is.
                            if (sink.redundantOpCount >= 2000) {
                                sink.rebuildJournal()
                            }
                        } catch (e: IOException) {
                            sink.mostRecentRebuildFailed = true
                            // After a failed rebuild, the journal writer is swapped for a buffer
                            // over a sink that discards everything. Later journal writes then do
                            // nothing instead of throwing.
                            sink.journalWriter = CursorUtil.buffer(BlackholeSink())
                        }

                        return Unit
                    } else {
                        return Unit
                    }
                }
            }
            2 -> {
                COROUTINE_SUSPENDED
                val context = taskInput as ContextHolder
                val list = mutableListOf<AppItem>()
                // Each resource array is filtered for content on its own. A blank entry in just
                // one array makes the sizes differ and the job returns an empty list.
                val validTitles = ContextExtensions.getStringArray(context.getApplication(), array.home_list_titles).filter { DbUtil.hasContent(it) }
                val validDescriptions = ContextExtensions.getStringArray(context.getApplication(), array.home_list_descriptions).filter { DbUtil.hasContent(it) }
                val validIcons = ContextExtensions.getStringArray(context.getApplication(), array.home_list_icons).filter { DbUtil.hasContent(it) }
                val validLinks = ContextExtensions.getStringArray(context.getApplication(), array.home_list_links).filter { DbUtil.hasContent(it) }
                // The four arrays are matched by position, so all of them must have the same count
                // after filtering.
                if (validTitles.size == validDescriptions.size && validDescriptions.size == validIcons.size && validIcons.size == validLinks.size) {
                    val entries = mutableListOf<WallpaperEntry>()
                    validTitles.indices.forEach { i ->
                        entries.add(WallpaperEntry(validTitles[i], validDescriptions[i], validIcons[i], validLinks[i]))
                    }

                    val seen = mutableSetOf<String>()
                    // Entries with the same link are collapsed. The set's add returns false for a
                    // repeat, so only the first entry for each link is kept.
                    val distinctEntries = entries.filter { seen.add(it.link) }
                    for (entry in distinctEntries) {
                        val link = entry.link
                        val storeLink = entry.link
                        val isLegacyStore = DbUtil.normalize(link).startsWith("market://details?id=")
                        val isStore = isLegacyStore || DbUtil.normalize(storeLink).startsWith("https://play.google.com/store/apps/details?id=")
                        var isInstalled = false
                        val intent = if (isStore) {
                            val packageName = storeLink.substring(storeLink.indexOf("=") + 1)
                            var launchIntent: Intent? = null
                            try {
                                isInstalled = PackageChecker.isAppInstalled(context.getApplication(), packageName)
                                try {
                                    // A launch intent exists only if the package is installed and
                                    // has a launcher activity. Failures in either lookup are
                                    // swallowed, which leaves isInstalled false or the intent
                                    // null.
                                    launchIntent = context.getApplication().packageManager.getLaunchIntentForPackage(packageName)
                                } catch (e: Exception) {
                                }
                            } catch (e: Exception) {
                            }

                            // The intent is chosen in order: the app's own launch intent, then a
                            // VIEW intent on the market link for legacy links, then null.
                            launchIntent ?: if (isLegacyStore) Intent("android.intent.action.VIEW", Uri.parse("market://details?id=$packageName")) else null
                        } else {
                            null
                        }
                        // The icon is the download icon only for store links whose app is not
                        // installed. Installed store apps and plain links both get the open-app
                        // icon.
                        val resourceId = if (isStore) if (isInstalled) drawable.ic_open_app else dev.ralvirex.frames.R.drawable.ic_download else drawable.ic_open_app
                        list.add(AppItem(entry.title, entry.description, entry.link, ContextExtensions.getDrawableByName(context.getApplication(), entry.icon), resourceId, isStore, isInstalled, intent))
                    }

                    // At most six items are returned. For example, eight valid entries give the
                    // first six, and four give all four.
                    return ArrayList(list.subList(0, if (list.size > 6) 6 else list.size))
                } else {
                    return list
                }
            }
            3 -> {
                COROUTINE_SUSPENDED
                return try {
                    // A null asset listing is treated as an empty array. Any exception while
                    // listing also gives an empty array.
                    var widgets = (taskInput as Context).assets.list("widgets") ?: arrayOf()
                    val filteredWidgets = mutableListOf<String>()
                    for (widget in widgets) {
                        for (prefix in WidgetFilters.prefixes) {
                            // The loop stops at the first matching prefix, so an asset name that
                            // matches several prefixes is added only once.
                            if (widget.startsWith(prefix)) {
                                filteredWidgets.add(widget)
                                break
                            }
                        }
                    }
                    filteredWidgets.toTypedArray()
                } catch (e: Exception) {
                    arrayOf<String>()
                }
            }
            4 -> {
                COROUTINE_SUSPENDED
                val locales = ArrayList<Any>()
                val manager = taskInput as ConsentManager
                // The parser fills locales from the locales_config XML, and the filled list is
                // then pushed into the manager's live state.
                ContextExtensions.parseXml(manager.getApplication(), xml.locales_config, XmlListParser(locales, 1))
                (manager.localesState.value as LiveState).update(locales)
                return Unit
            }
            5 -> {
                COROUTINE_SUSPENDED
                val folders = HashSet<String>()
                val viewModel = taskInput as AppViewModel
                val application = viewModel.getApplication()
                // The visitor adds folder names into the folders set as it walks the parser. If
                // there is no parser or parsing throws, the set is returned as it is, which may be
                // empty.
                val visitor = XmlVisitor(3, viewModel, folders)
                try {
                    val parser = ContextExtensions.getAppFilterParser(application)
                    if (parser != null) {
                        visitor.invoke(parser)
                    }
                } catch (e: Exception) {
                }
                return folders
            }
            6 -> {
                COROUTINE_SUSPENDED
                val action = taskInput as ActionCallback
                // When called on the main thread, the callback is handed to a new thread, and this
                // job returns without waiting for it. On any other thread, the callback runs
                // inline before Unit is returned.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Thread(DispatchRunnable(19, action)).start()
                } else {
                    action.invoke()
                }

                return Unit
            }
            7 -> {
                COROUTINE_SUSPENDED
                val holder = taskInput as DownloadSession
                // If a request is active, its job is cancelled and its observers are detached from
                // the lifecycle. The target is detached only when it is a completed-download
                // state. Without this, the lifecycle would keep references to them.
                holder.currentRequest?.let { task ->
                    val live = task.lifecycle
                    task.job.cancel(null)
                    val state = task.target
                    if (state is CompletedDownloadState) {
                        live.removeObserver(state)
                    }

                    live.removeObserver(task)
                }

                // currentRequest is cleared even when it was already null, so the session always
                // ends with no active request.
                holder.currentRequest = null
                return Unit
            }
            else -> {
                COROUTINE_SUSPENDED
                val downloader = taskInput as WallpaperDownloader
                // A missing download_url is treated as empty, which fails the job at once.
                var forced = downloader.parameters.inputData.getString("download_url") ?: ""
                return if (DbUtil.hasContent(forced)) {
                    val (name, extension) = ActivityUtils.splitFileName(forced)
                    val context = downloader.getContext()
                    // The preferred downloads folder needs a context. Without one, the fallback
                    // also reads the context and ends up null.
                    val file = if (context != null) {
                        ContextExtensions.getPreferences(context).getDownloadsFolder()
                    } else {
                        downloader.getContext()?.externalCacheDir ?: downloader.getContext()?.cacheDir
                    }

                    // The folder, a separator, the name and the extension are joined directly. For
                    // example, folder "/d", name "a" and extension ".jpg" give "/d/a.jpg".
                    val outputPath = file.toString() + File.separator + name + extension
                    val outputFile = File(outputPath)
                    // A non-empty file at the path counts as already downloaded. The job then
                    // reports success with download_file_existed set to true and enqueues nothing.
                    if (outputFile.exists() && outputFile.length() > 0L) {
                        downloader.onFileReady(outputPath)
                        val pairs = arrayOf<Pair<String, Any?>>("download_path" to outputFile.absolutePath, "download_file_existed" to true)
                        val dataBuilder = DataBuilder(9)
                        for (pair in pairs) {
                            dataBuilder.put(pair.second, pair.first)
                        }
                        ResultSuccess(dataBuilder.build())
                    } else {
                        // The parent folder is prepared and any empty leftover file is deleted, so
                        // the download manager can write a fresh file.
                        outputFile.parentFile?.let { FileDeleter.prepareDirectory(it) }
                        outputFile.delete()
                        val uri = Uri.fromFile(outputFile)
                        val downloadId = if (uri != null) {
                            // Wi-Fi-only is on by default, whether there is no context or no
                            // stored preference and the default resource says so.
                            val wifiOnly = downloader.getContext()?.let {
                                val preferences = ContextExtensions.getPreferences(it)
                                preferences.prefs.getBoolean(
                                    "should_download_on_wifi_only",
                                    ContextExtensions.getBooleanResource(preferences.context, BoolResources.downloads_on_wifi_only_enabled_by_default, true)
                                )
                            } ?: true

                            // In DownloadManager terms, 2 means Wi-Fi only, and 3 means Wi-Fi or
                            // mobile. Roaming is allowed only when downloads are not limited to
                            // Wi-Fi.
                            val networkTypes = if (wifiOnly) 2 else 3
                            // Visibility 1 keeps the system notification showing during the
                            // download and after it completes.
                            val request = DownloadManager.Request(Uri.parse(forced)).setTitle(outputFile.name).setDescription(downloader.getContext()?.let { ContextExtensions.getFormattedString(it, string.downloading_wallpaper, outputFile.name) }).setDestinationUri(uri).setAllowedNetworkTypes(networkTypes).setAllowedOverRoaming(!wifiOnly).setNotificationVisibility(1)
                            request.allowScanningByMediaScanner()
                            (downloader.getContext()?.getSystemService("download") as? DownloadManager)?.let { manager ->
                                val enqueuedId = try {
                                    // If enqueue throws, -1 is returned. It is the same value used
                                    // when there is no download manager, so both cases fail the
                                    // job.
                                    manager.enqueue(request)
                                } catch (e: Exception) {
                                    return@let -1L
                                }
                                // The watcher gets the enqueued id and the target path, and is
                                // started only after a successful enqueue.
                                DownloadWatcher(downloader.getContext(), manager, enqueuedId, outputFile.absolutePath, downloader).start()
                                enqueuedId
                            } ?: -1L
                        } else {
                            -1L
                        }

                        // -1 marks every path where the download could not be queued.
                        if (downloadId == -1L) {
                            ResultFailure()
                        } else {
                            // On success, the output carries the planned path, the download id,
                            // and download_file_existed set to false.
                            val pairs = arrayOf<Pair<String, Any?>>("download_path" to outputPath, "download_task" to downloadId, "download_file_existed" to false)
                            val dataBuilder = DataBuilder(9)
                            for (pair in pairs) {
                                dataBuilder.put(pair.second, pair.first)
                            }
                            ResultSuccess(dataBuilder.build())
                        }
                    }
                } else {
                    // Reached only when download_url is missing or has no content.
                    ResultFailure()
                }
            }
        }
    }
}
