/*
 * Adapter for minified kotlinx.serialization.descriptors names in package M1 (ActionCallback,
 * FunctionAdapter, WebBridge, LazyInitializer):
 *   on ClassSerialDescriptorBuilder: b = its annotations
 *   h_2.g = SerialKind.ENUM
 */
@file:OptIn(ExperimentalSerializationApi::class)

package M1

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind



var ClassSerialDescriptorBuilder.b: List<Annotation>
    get() = annotations
    set(value) {
        annotations = value
    }

object h_2 {
    @JvmField
    val g: SerialKind = SerialKind.ENUM
}
