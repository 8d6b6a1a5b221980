/*
 * Adapter for minified animation-core names in package m (WebBridge):
 *   on AnimationVector: a(i) = the value at index i, b() = the number of values (read through
 *         the public AnimationVector1D..4D components)
 */
package m

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector3D
import androidx.compose.animation.core.AnimationVector4D


fun AnimationVector.a(index: Int): Float = when (this) {
    is AnimationVector1D -> listOf(value)
    is AnimationVector2D -> listOf(v1, v2)
    is AnimationVector3D -> listOf(v1, v2, v3)
    is AnimationVector4D -> listOf(v1, v2, v3, v4)
}[index]

fun AnimationVector.b(): Int = when (this) {
    is AnimationVector1D -> 1
    is AnimationVector2D -> 2
    is AnimationVector3D -> 3
    is AnimationVector4D -> 4
}
