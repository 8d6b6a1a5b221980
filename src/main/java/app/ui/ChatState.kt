/*
 * An immutable chat view state whose defaults describe an idle chat with no person or records.
 */
package app.ui

import kotlin.collections.emptyList

data class ChatState(
    val person: Int? = null,
    val records: List<Any> = emptyList(),
    val working: Boolean = false,
    val partial: String = "",
    val note: String = "",
    val relationship: String = ""
)
