/*
 * Scrolls a chat list to its newest record.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

suspend fun trimTail(
    scrollState: LazyListState,
    chatState: MutableState<ChatUiState>,
) = if (chatState.value.records.isNotEmpty()) {
    // lastIndex is -1 for an empty list, hence the guard.
    scrollState.scrollToItem(chatState.value.records.lastIndex)
} else Unit
