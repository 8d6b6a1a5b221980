/*
 * What the hub file list counts as a model file: a GGUF file (the only format the engine loads), and
 * among those the vision projector attachments (llama.cpp's "mmproj" files), which belong to a
 * multimodal model and are no chat model of their own.
 */
package game

fun isModelFile(path: String): Boolean = path.endsWith(".gguf", ignoreCase = true)

fun isProjectorFile(name: String): Boolean =
    name.contains("mmproj", ignoreCase = true) || name.contains("projector", ignoreCase = true)
