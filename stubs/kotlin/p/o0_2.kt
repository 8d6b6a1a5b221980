/* Adapter for the minified foundation name p.o0_2 = Orientation (Vertical / Horizontal). */
package p

typealias o0_2 = androidx.compose.foundation.gestures.Orientation
