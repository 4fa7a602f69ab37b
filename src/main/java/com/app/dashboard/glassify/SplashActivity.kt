/*
 * Shows the launch splash, then hands off to MainActivity. onCreate installs a version-specific
 * splash handler and records the first-open time once. It then blocks on a background startup task
 * and starts a network preload whose callback invokes an action. Last, it queues two navigation
 * runnables at 1.5 s and 6 s. navigateToMain launches MainActivity at most once through the
 * navigatedToMain flag, and onDestroy drops anything still queued.
 */
package com.app.dashboard.glassify

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.selnodor.sharedmode.NetworkConfig
import unnamed.ActionInvoker
import unnamed.AnimIds
import unnamed.AppDispatchers
import unnamed.BaseActivity
import unnamed.CoroutineDispatchers
import unnamed.BackgroundWorkLambda
import unnamed.NavigationRunnable
import unnamed.ReviewLayoutIds
import unnamed.SplashWindowHandler
import unnamed.TaggedAdapter

class SplashActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    val mainHandler = Handler(Looper.getMainLooper())
    var navigatedToMain = false
    var adsLoaded = false
    var startupChecked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android 12 (API 31) and later use SplashWindowHandler; older versions use TaggedAdapter.
        val splashHandler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashWindowHandler(this)
        } else {
            TaggedAdapter(this)
        }
        splashHandler.install()
        setContentView(ReviewLayoutIds.activity_splash)

        // Save first open timestamp
        val prefs = applicationContext.getSharedPreferences("feature_gate_prefs", Context.MODE_PRIVATE)
        // A missing key reads as 0L, so the timestamp is written only on the first open; later
        // opens keep the original value.
        if (prefs?.getLong("first_open_time", 0L) == 0L) {
            val editor = prefs?.edit()
            editor?.putLong("first_open_time", System.currentTimeMillis())
            editor?.apply()
        }

        // Run the blocking startup task; failures are ignored
        try {
            // Blocks the main thread until the task finishes. A non-Boolean result throws
            // ClassCastException, which the catch below absorbs like any other failure.
            AppDispatchers.runBlocking(CoroutineDispatchers.background, BackgroundWorkLambda(this, null, 0)) as Boolean
        } catch (e: Exception) {
            e.message
        }

        NetworkConfig.preloadDiscover { ActionInvoker(17, this).invoke() }

        // Both runnables stay queued on mainHandler until they run or onDestroy removes them.
        mainHandler.postDelayed(NavigationRunnable(this, 0), 1500)

        mainHandler.postDelayed(NavigationRunnable(this, 1), 6000)
    }

    fun navigateToMain() {
        // Makes repeat calls do nothing, so whichever path calls second cannot start MainActivity
        // again.
        if (navigatedToMain) return
        
        // Prevent multiple navigations
        navigatedToMain = true
        
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Applies the fade pair to the transition just started, before this activity finishes.
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out)
        finish()
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message, so no delayed navigation fires
        // after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
