/*
 * Sets up the dashboard's main screen on top of BlueprintActivity and supplies the settings it
 * asks for: theme ids, whether requests are enabled, a debug check and a tutorials repository
 * built on first use. onCreate calls GameStarter and LB before super.onCreate. It then creates the
 * Play app update manager and stores it in a shared holder. If the manager's b() returns a task, a
 * callback wired to the permission result launcher is attached to it. Finally it posts a runnable
 * to run 300 ms later.
 */
package com.app.dashboard.glassify

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Handler
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.zx.LB
import dev.ralvirex.blueprint.ui.activities.BlueprintActivity
import unnamed.DialogOptionsLambda
import unnamed.DispatchRunnable
import unnamed.GameStarter
import unnamed.IndexedLambda
import unnamed.MultiCallback
import unnamed.Repository
import unnamed.RequestPermissionsContract
import unnamed.ResultCallbackAdapter
import unnamed.ResultLauncher
import unnamed.ThemeIds
import unnamed.TutorialRepository
import unnamed.UpdateManagerHolder

class MainActivity : BlueprintActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Assigned as a property initializer, so the launcher exists before onCreate runs and can be
     * handed to the update callback there.
     */
    val resultLauncher = registerLauncher(
        ResultCallbackAdapter(4, this),
        RequestPermissionsContract(3)
    ) as ResultLauncher

    val enabled = true

    /**
     * Built on first access from tutorialsRepository; the cast there throws ClassCastException if
     * the value is not a TutorialRepository.
     */
    val repositoryLazy: Lazy<Any?> = lazy(IndexedLambda(18))

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both calls run before super.onCreate, so they see the activity before the base class has
        // set it up.
        GameStarter.StartGame(this)
        LB.ll(this)
        super.onCreate(savedInstanceState)

        val appUpdateManager = AppUpdateManagerFactory.create(this)
        // Kept in a shared holder so code outside this activity can reach the same manager
        // instance.
        UpdateManagerHolder.appUpdateManager = appUpdateManager

        val appUpdateInfoTask = appUpdateManager?.b()
        if (appUpdateInfoTask != null) {
            val handler = MultiCallback(8, DialogOptionsLambda(9, resultLauncher))
            appUpdateInfoTask.f(handler)
        }

        // Runs on the main thread 300 ms after onCreate is queued, once the first layout work has
        // had time to proceed.
        Handler(mainLooper).postDelayed(DispatchRunnable(15, this), 300)
    }

    override fun requestsEnabled(): Boolean = enabled

    override fun amoledTheme(): Int = ThemeIds.MyApp_Default_Amoled

    override fun defaultTheme(): Int = ThemeIds.MyApp_Default

    /**
     * Named infix `and` binds tighter than `!=`, so this masks first; e.g. flags containing 0x2
     * and FLAG_DEBUGGABLE (0x2) give 2, which is nonzero, so the result is true.
     */
    override fun isDebuggable(): Boolean =
        0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE

    override fun tutorialsRepository(): Repository = repositoryLazy.value as TutorialRepository

    override fun onSetupDone() {
        // The Boolean result is discarded.
        isDebuggable()
    }

}
