/* Adapter for the minified foundation name p.n_2 = FlingBehavior (the type of LazyColumn's flingBehavior). */
package p

typealias n_2 = androidx.compose.foundation.gestures.FlingBehavior
