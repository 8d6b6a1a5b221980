/*
 * Turns a hub repository and one of its listed files into the ModelSpec the installer downloads: the
 * repository pinned at its revision, the file's path, size and SHA-256, and the repository's licence.
 * fromHub only builds the spec (the install validates it and reports what fails); resolve also refuses
 * a file the listing marked as not installable, a gated repository (it needs the owner's approval on
 * the hub, so it is imported by hand) and a spec that fails ModelSpec.validate, by throwing.
 */
package cn.bratedex.hub

import app.chronicle.model.HubFile
import app.chronicle.model.HubRepository
import app.chronicle.model.ModelSpec

fun ModelSpec.Companion.fromHub(repository: HubRepository, file: HubFile): ModelSpec = ModelSpec(
    repo = repository.id,
    revision = repository.revision,
    file = file.path,
    bytes = file.bytes,
    sha256 = file.sha256,
    license = repository.license,
    label = file.path.substringAfterLast('/').removeSuffix(".gguf"),
)

object SpecResolver {
    fun resolve(repository: HubRepository, file: HubFile): ModelSpec {
        require(file.blocked.isEmpty()) { file.blocked }
        require(!repository.gated) { "需先在官网授权并手动导入" }
        return ModelSpec.fromHub(repository, file).also { it.validate() }
    }
}
