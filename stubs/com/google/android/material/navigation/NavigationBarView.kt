// Stand-in for Material's NavigationBarView: a row of buttons, one per item of its menu. Clicking an
// item, or setting selectedItemId, asks the item-selected listener and, unless it refuses, checks
// that item.
package com.google.android.material.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

open class NavigationBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface OnItemSelectedListener {
        fun onNavigationItemSelected(item: MenuItem): Boolean
    }

    val menu: Menu = PopupMenu(context, this).menu

    private var listener: OnItemSelectedListener? = null
    private val shown = ArrayList<Int>()

    /** The checked item's id; setting it selects that item as a click on it does. */
    var selectedItemId: Int = 0
        set(id) {
            val item = menu.findItem(id) ?: return
            if (listener?.onNavigationItemSelected(item) == false) return
            field = id
            for (k in 0 until menu.size()) menu.getItem(k).apply { isCheckable = true; isChecked = itemId == id }
            sync()
        }

    init {
        orientation = HORIZONTAL
        val menuRes = (0 until (attrs?.attributeCount ?: 0)).firstOrNull { attrs!!.getAttributeName(it) == "menu" }
            ?.let { attrs!!.getAttributeResourceValue(it, 0) } ?: 0
        if (menuRes != 0) inflateMenu(menuRes)
    }

    fun inflateMenu(resId: Int) {
        // There is no item limit here, while Material throws when a bottom navigation menu gets
        // more than five items.
        MenuInflater(context).inflate(resId, menu)
        if (menu.size() > 0 && menu.findItem(selectedItemId) == null) {
            selectedItemId = menu.getItem(0).itemId
        }
        sync()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        sync()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /** Rebuilds the buttons when the menu's items have changed, and marks the checked one. */
    private fun sync() {
        val items = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
        if (items.map { it.itemId } != shown) {
            removeAllViews()
            shown.clear()
            for (item in items) {
                shown.add(item.itemId)
                addView(TextView(context).apply {
                    id = item.itemId
                    text = item.title
                    gravity = Gravity.CENTER
                    setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null)
                    setOnClickListener { selectedItemId = item.itemId }
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        for (i in 0 until childCount) getChildAt(i).isSelected = getChildAt(i).id == selectedItemId
    }
}
