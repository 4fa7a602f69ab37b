package unnamed

import android.view.accessibility.AccessibilityNodeInfo

/** Wraps the accessibility node a virtual view is described by. */
class NodeInfo(@JvmField val info: AccessibilityNodeInfo)
