/*
 * Adapter for the made-up package `vector` (the R8-inlined material-icons builder in decompiled files):
 * ImageVectorBuilder(name) = ImageVector.Builder with the material icon size (24dp, 24x24 viewport),
 * ImageVectorBuilder.a(builder, nodes, fill) = addPath with the material path defaults, PathDataLists.empty =
 * EmptyPath, PathNodeEnd.instance = PathNode.Close, and PathBuilder's minified members: g = moveTo,
 * e = lineTo, f = lineToRelative, h = verticalLineTo, i = verticalLineToRelative, d = horizontalLineToRelative,
 * b = curveTo, c = curveToRelative, a() = close, a = the builder's node list, ImageVector.Builder.b() = build.
 */
package vector

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.EmptyPath
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

object ImageVectorBuilder {
    operator fun invoke(name: String): ImageVector.Builder =
        ImageVector.Builder(name = name, defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f)

    /** Adds one filled path as material icons do (non-zero fill, no stroke). */
    @JvmStatic
    fun a(builder: ImageVector.Builder, pathData: List<PathNode>, fill: Brush): ImageVector.Builder =
        builder.addPath(
            pathData = pathData,
            pathFillType = PathFillType.NonZero,
            fill = fill,
            fillAlpha = 1f,
            stroke = null,
            strokeAlpha = 1f,
            strokeLineWidth = 1f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Bevel,
            strokeLineMiter = 1f,
        )
}


object PathDataLists {
    @JvmField
    val empty: List<PathNode> = EmptyPath
}

object PathNodeEnd {
    @JvmField
    val instance: PathNode = PathNode.Close
}

fun ImageVector.Builder.b(): ImageVector = build()

/** The builder's own node list (the list build() reads), appended to directly by the inlined icon code. */
@Suppress("UNCHECKED_CAST")
val PathBuilder.a: MutableList<PathNode> get() = nodes as MutableList<PathNode>

fun PathBuilder.a(): PathBuilder = close()
fun PathBuilder.g(x: Float, y: Float): PathBuilder = moveTo(x, y)
fun PathBuilder.e(x: Float, y: Float): PathBuilder = lineTo(x, y)
fun PathBuilder.f(dx: Float, dy: Float): PathBuilder = lineToRelative(dx, dy)
fun PathBuilder.h(y: Float): PathBuilder = verticalLineTo(y)
fun PathBuilder.i(dy: Float): PathBuilder = verticalLineToRelative(dy)
fun PathBuilder.d(dx: Float): PathBuilder = horizontalLineToRelative(dx)
fun PathBuilder.b(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float): PathBuilder = curveTo(x1, y1, x2, y2, x3, y3)
fun PathBuilder.c(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float): PathBuilder =
    curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3)
