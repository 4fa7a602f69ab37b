/*
 * Lists the drawable icons named by one category in a RecyclerView. Each icon is looked up by name
 * through getIdentifier and clipped to the shape chosen in preferences. When the intent carries a
 * non-zero picker_key, tapping an icon runs pick, which returns the name and, for bitmap
 * drawables, the bitmap in a RESULT_OK intent and finishes. The options menu opens the icon shape
 * dialog.
 */
package dev.ralvirex.blueprint.ui.activities

import android.content.Intent
import android.graphics.Outline
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.blueprint.R
import unnamed.DrawableHelpers.Companion.createDialog
import unnamed.HostActivity
import unnamed.IconShapeDialogCallback
import unnamed.IconsCategory
import unnamed.IconsRefresher
import unnamed.PrefsHolder

/**
 * The icons of one category (extra "category"). Started with a non-zero "picker_key", a tapped
 * icon is returned to the caller as the result instead.
 */
class IconsCategoryActivity : HostActivity() {
    /**
     * Null when the extra is missing or is not an IconsCategory; then the title is null and the
     * list is empty.
     */
    private val category: IconsCategory? by lazy { intent.getSerializableExtra("category") as? IconsCategory }
    private val adapter = IconsAdapter()
    val preferences: Lazy<Any?> = lazy { PrefsHolder(this) }
    val iconsRefresher: Lazy<Any?> = lazy { IconsRefresher(adapter) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = category?.title
        val list = RecyclerView(this)
        list.adapter = adapter
        setContentView(list)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, R.string.icon_shape, 0, R.string.icon_shape)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.string.icon_shape) return super.onOptionsItemSelected(item)
        createDialog { IconShapeDialogCallback(this@IconsCategoryActivity, 0).invoke(this) as MaterialAlertDialogBuilder }.show()
        return true
    }

    private fun pick(iconName: String) {
        // getIdentifier returns 0 when no drawable has that name, and then only the name is sent
        // back.
        val id = resources.getIdentifier(iconName, "drawable", packageName)
        val drawable = if (id != 0) getDrawable(id) else null
        // The bitmap is added only for a BitmapDrawable; any other drawable returns just
        // icon_name.
        val result = Intent().putExtra("icon_name", iconName)
        (drawable as? BitmapDrawable)?.let { result.putExtra("icon", it.bitmap) }
        setResult(RESULT_OK, result)
        finish()
    }

    private class IconHolder(view: ImageView) : RecyclerView.ViewHolder(view)

    private inner class IconsAdapter : RecyclerView.Adapter<IconHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            IconHolder(ImageView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) })

        override fun onBindViewHolder(holder: IconHolder, position: Int) {
            // With no category or no icons, the bind returns early.
            val name = category?.icons?.get(position) ?: return
            val view = holder.itemView as ImageView
            view.setImageResource(resources.getIdentifier(name, "drawable", packageName))
            // The chosen icon_shapes_options entry: system default (as drawn), circle, square, rounded square.
            val shape = (preferences.value as PrefsHolder).prefs.getInt("icon_shape", 0)
            // Shape 0 turns clipping off, so the icon draws as it is.
            view.clipToOutline = shape != 0
            // The corner radius is the width times the shape's factor. For a 96-px view, shape 1
            // gives 48 (a circle), shape 3 gives 24, and shape 2 gives 0, a square clip.
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(v: View, outline: Outline) =
                    outline.setRoundRect(0, 0, v.width, v.height, v.width * floatArrayOf(0f, .5f, 0f, .25f)[shape])
            }
            // Null is set when not picking, so a recycled row keeps no listener from an earlier
            // bind.
            view.setOnClickListener(if (intent.getIntExtra("picker_key", 0) != 0) View.OnClickListener { pick(name) } else null)
        }

        /**
         * Zero when the category or its icons are missing.
         */
        override fun getItemCount() = category?.icons?.size ?: 0
    }
}
