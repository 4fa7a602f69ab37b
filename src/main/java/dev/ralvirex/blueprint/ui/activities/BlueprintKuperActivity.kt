package dev.ralvirex.blueprint.ui.activities

import android.os.Bundle
import dev.ralvirex.frames.R
import kotlinx.coroutines.launch
import unnamed.CoroutineTaskLambda
import unnamed.DialogOptionsLambda
import unnamed.KuperNavigationIds
import unnamed.KuperSetupFragment
import unnamed.ScopeUtils
import unnamed.TrendingViewModel

/**
 * The dashboard with the Kustom sections: the widgets (components) and the setup page that lists
 * the required apps still missing; without any, the setup entry is dropped.
 */
abstract class BlueprintKuperActivity : BlueprintActivity() {
    /** The setup page, made on first use. */
    val bs: Lazy<KuperSetupFragment> = lazy { KuperSetupFragment() }

    /** The section shown now. */
    val at: Int get() = currentItemId

    fun E(itemId: Int) = selectNavigationItem(itemId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        an()?.menu?.add(0, KuperNavigationIds.widgets, 5, R.string.komponents)
        an()?.menu?.add(0, KuperNavigationIds.setup, 6, dev.ralvirex.kuper.R.string.required_apps)
        val viewModel = TrendingViewModel(application)
        ScopeUtils.scope(this).launch {
            DialogOptionsLambda(10, this@BlueprintKuperActivity).invoke(CoroutineTaskLambda(viewModel).invoke(this))
        }
    }
}
