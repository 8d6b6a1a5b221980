/*
 * Adapter for the minified androidx.core name f1.h_2 (WebBridge): AccessibilityNodeInfoCompat.
 */
package f1

typealias h_2 = androidx.core.view.accessibility.AccessibilityNodeInfoCompat
