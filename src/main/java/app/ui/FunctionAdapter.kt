/*
 * Packs several one-argument callbacks into one class: kind picks the branch and target holds what
 * the callback needs. Each branch casts both target and argument to the types it expects, so a
 * kind paired with the wrong target fails with a cast error.
 */
package app.ui

import android.net.Uri
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import M1.*
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonElement

// Each kind is a separate single-argument lambda sharing this class.
class FunctionAdapter(
    val kind: Int,
    val target: Any
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // A null Uri ends the call with no effect.
                val uri = arg as Uri? ?: return Unit
                val manager = target as LocalModelManager
                // Refuses the import while the manager is working, already has a model loaded, or
                // the downloader reports work in progress.
                if (manager.state.value.working || manager.isLoaded() || ModelDownloader.stateHolder.value.working) {
                    return Unit
                }
                // The status is set before the ImportModelTask is handed to B1.E.h with the
                // manager's scope.
                manager.updateStatus("正在导入并校验 GGUF", true)
                B1.E.h(
                    manager.scope,
                    null,
                    ImportModelTask(manager, uri),
                    3
                )
                return Unit
            }

            1 -> {
                // Kinds 1 to 4 are library lambdas R8 merged in (an object serializer's descriptor
                // builder, a descriptor's element label, a JSON tree encoder's node consumer, a
                // type projection's text); they run on the libraries' public API here.
                val builder = arg as ClassSerialDescriptorBuilder
                val list = target as List<Annotation>
                builder.b = list
                return Unit
            }

            2 -> {
                val index = arg as Int
                val descriptor = target as SerialDescriptor
                // The label joins the element's name and its descriptor's serial name with ": "
                // between them, using the same index for both.
                return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index)
                    .serialName
            }

            3 -> {
                val node = arg as JsonElement
                val decoder = target as kotlinx.serialization.json.JsonEncoder
                decoder.encodeJsonElement(node)
                return Unit
            }

            else -> {
                // Any kind outside 0 to 3 lands here, so a negative kind or a kind above 4 also
                // takes this branch.
                return (arg as KTypeProjection).toString()
            }
        }
    }
}
