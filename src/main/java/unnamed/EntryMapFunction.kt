/*
 * Maps one argument in one of five ways chosen by kind, and keeps one preset instance for each
 * kind as a companion field.
 */
package unnamed

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Lambda

// Shared function instances; kind selects which mapping invoke applies.
class EntryMapFunction(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {

  override fun invoke(obj: Any?): Any? {
    when (kind) {
      0 -> return obj
      1 -> return EntryMapper.mapEntry((obj as ResultEntry).value)
      2 -> {
        // The cast throws if obj is not a non-null Resources; otherwise the result is always true.
        obj as Resources
        return true
      }
      // A null view, or one that is not a ViewGroup, yields null; any other view is wrapped in
      // ViewGroupChildren.
      3 -> return ((obj as View?) as? ViewGroup)?.let { viewGroup: ViewGroup ->
        ViewGroupChildren(viewGroup)
      }
      else -> {
        val item = obj as ViewItem
        return item.javaClass.simpleName
      }
    }
  }

  companion object {
    @JvmField
    val IDENTITY = EntryMapFunction(1, 0)

    @JvmField
    val ENTRY_MAPPER = EntryMapFunction(1, 1)

    @JvmField
    val RESOURCES_TRUE = EntryMapFunction(1, 2)

    @JvmField
    val VIEW_GROUP_MAPPER = EntryMapFunction(1, 3)

    @JvmField
    val SIMPLE_NAME_MAPPER = EntryMapFunction(1, 4)
  }
}
