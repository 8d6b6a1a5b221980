/*
 * Adapter for the minified androidx.core names in package f1 (WebBridge):
 *   h_2 = AccessibilityNodeInfoCompat   i_2 = AccessibilityNodeProviderCompat (i_2(provider) = its
 *   public constructor over a platform provider object)
 */
package f1

typealias h_2 = androidx.core.view.accessibility.AccessibilityNodeInfoCompat
typealias i_2 = androidx.core.view.accessibility.AccessibilityNodeProviderCompat
