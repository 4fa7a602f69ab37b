// Stand-in for Material's BottomNavigationView: the navigation bar shown at the bottom of a screen.
package com.google.android.material.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.navigation.NavigationBarView

open class BottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NavigationBarView(context, attrs) {

    fun interface OnNavigationItemSelectedListener : OnItemSelectedListener

    fun setOnNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        setOnItemSelectedListener(listener)
    }
}
