/*
 * The chat state under its older name: ChatState (ChatState.kt, left out of the build) and ChatUiState
 * were one state twice; the dialog flow holds ChatUiState.
 */
package app.ui

typealias ChatState = ChatUiState
