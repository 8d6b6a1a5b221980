/* Adapter for the minified foundation name u.v_2 = LazyListState. */
package u

typealias v_2 = androidx.compose.foundation.lazy.LazyListState
