package cn.bratedex.game

import android.net.Uri
import app.ui.ImportModelTask
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * Puts a model file in place for the start command ("model FILE") and the tests, the way the model centre's
 * import does it (ImportModelTask: the GGUF header check, the copy to files/models/active.gguf, its SHA-256 and
 * the name in the "inference" preferences). A small file of the native stand-in's format: stubs/native/tiny-model.sh.
 */
fun installModel(activity: MainActivity, file: File) {
    require(file.isFile) { "no model file $file (make one: bash stubs/native/tiny-model.sh $file)" }
    val manager = activity.viewModel!!.repository
    runBlocking { ImportModelTask(manager, Uri.fromFile(file.absoluteFile)).invoke(this) }
    check(manager.modelFile.isFile) { manager.state.value.status }
}
