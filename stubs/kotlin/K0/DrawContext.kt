/*
 * Adapter for minified DrawContext members (WebBridge's merged DrawTransform):
 *   w(size) = sets the size, packed as Size.packedValue
 */
package K0

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawContext




fun DrawContext.w(packedSize: Long) {
    size = Size(Float.fromBits((packedSize shr 32).toInt()), Float.fromBits(packedSize.toInt()))
}
