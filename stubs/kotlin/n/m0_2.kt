/* Adapter for the minified foundation name n.m0_2 = OverscrollEffect. */
package n

typealias m0_2 = androidx.compose.foundation.OverscrollEffect
