/*
 * Forwards the framework's node creation, action and focus queries to the adapter and unwraps the
 * NodeInfo results. Null passes through when the adapter has no node.
 */
package unnamed

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider

/** Hands the framework's accessibility node requests on to the adapter. */
class NodeProviderBridge(private val provider: TaggedAdapter) : AccessibilityNodeProvider() {
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? =
        provider.createNodeInfo(virtualViewId)?.info

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        provider.performAction(virtualViewId, action, arguments)

    override fun findFocus(focus: Int): AccessibilityNodeInfo? = provider.findFocus(focus)?.info
}
