/*
 * Adapter for minified kotlinx.serialization.descriptors names in package M1 (ActionCallback,
 * FunctionAdapter, WebBridge, LazyInitializer):
 *   on SerialDescriptor: a(i) = getElementName, c() = serialName, f(i) = getElementAnnotations,
 *         g(i) = getElementDescriptor, i() = elementsCount
 *   on ClassSerialDescriptorBuilder: b = its annotations
 *   h_2.g = SerialKind.ENUM
 */
@file:OptIn(ExperimentalSerializationApi::class)

package M1

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind


fun SerialDescriptor.a(index: Int): String = getElementName(index)
fun SerialDescriptor.c(): String = serialName
fun SerialDescriptor.f(index: Int): List<Annotation> = getElementAnnotations(index)
fun SerialDescriptor.g(index: Int): SerialDescriptor = getElementDescriptor(index)
fun SerialDescriptor.i(): Int = elementsCount

var ClassSerialDescriptorBuilder.b: List<Annotation>
    get() = annotations
    set(value) {
        annotations = value
    }

object h_2 {
    @JvmField
    val g: SerialKind = SerialKind.ENUM
}
