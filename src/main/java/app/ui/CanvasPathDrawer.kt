/*
 * Draws a small landscape into any DrawScope it is given: a translucent circle near the top right,
 * a filled jagged ridge along the bottom and a line on the bottom edge. Every position is a
 * fraction of the canvas size, so the picture scales with the drawing area.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.dp

class CanvasPathDrawer(
    val color: Color,
    val shadowColor: Color
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // This is the main color at 65% alpha and is used only for the circle.
        val shadowAlpha = color.copy(alpha = 0.65f)
        
        // Circle in the upper right
        canvas.drawCircle(
            shadowAlpha,
            radius = with(canvas) { 15.dp.toPx() },
            center = Offset(canvas.size.width * 0.79f, canvas.size.height * 0.22f)
        )
        
        // Path
        Path().apply {
            // The y axis points downward, so the outline starts at the bottom left corner.
            moveTo(0f, canvas.size.height)
            lineTo(canvas.size.width * 0.2f, canvas.size.height * 0.45f)
            lineTo(canvas.size.width * 0.35f, canvas.size.height * 0.7f)
            // The highest peak sits 10% down from the top, at y = 20 on a 200 px tall canvas.
            lineTo(canvas.size.width * 0.53f, canvas.size.height * 0.1f)
            lineTo(canvas.size.width * 0.8f, canvas.size.height * 0.75f)
            lineTo(canvas.size.width, canvas.size.height * 0.4f)
            lineTo(canvas.size.width, canvas.size.height)
            // Closing joins the bottom right corner back to the start, so the fill covers
            // everything below the ridge.
            close()
            canvas.drawPath(this, shadowColor.copy(alpha = 0.3f))
        }
        
        // Ground line
        canvas.drawLine(
            color.copy(alpha = 0.5f),
            Offset(0f, canvas.size.height),
            Offset(canvas.size.width, canvas.size.height),
            strokeWidth = 2f
        )
    }
}
