/*
 * Adapter for the minified compose-ui name t0.g_2 = androidx.compose.ui.modifier.ModifierLocal (AppHelpers' abstract
 * handles/resolve are ModifierLocalMap's contains/get, merged into the class by R8).
 */
package t0

typealias g_2 = androidx.compose.ui.modifier.ModifierLocal<*>
