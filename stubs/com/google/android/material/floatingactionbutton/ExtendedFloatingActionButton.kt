// Stand-in for Material's ExtendedFloatingActionButton: the framework Button (icon and text) under
// Material's name.
package com.google.android.material.floatingactionbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * This button cannot extend or shrink, unlike Material's, which can collapse to its icon alone.
 */
open class ExtendedFloatingActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs)
