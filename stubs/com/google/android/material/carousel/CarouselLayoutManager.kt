// Stand-in for Material's CarouselLayoutManager: lays out the carousel held in its host view; X()
// lays it out again once the items' sizes have changed.
package com.google.android.material.carousel

import android.view.View

open class CarouselLayoutManager {

    /** The view the carousel is laid out in. */
    var host: View? = null

    fun X() {
        host?.requestLayout()
    }
}
