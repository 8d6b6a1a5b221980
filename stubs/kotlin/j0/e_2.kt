/* Adapter for the minified ui-graphics-vector name j0.e_2 = ImageVector. */
package j0

typealias e_2 = androidx.compose.ui.graphics.vector.ImageVector
