/*
 * Unwraps a WebView script result as a JSON string and passes it to onSuccess only if
 * parseScenario accepts it. Any failure, including a non-string result, goes to owner.errors.
 */
package app.ui

import android.webkit.ValueCallback
import app.chronicle.model.ScenarioValidator
import org.json.JSONTokener

class MapExportCallback(
    val owner: SceneWebController,
    val onSuccess: (String) -> Unit
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        val json = runCatching {
            val raw = JSONTokener(value).nextValue() as String
            ScenarioValidator.parseScenario(raw)
            raw
        }
        json.onSuccess(onSuccess)
        json.onFailure { owner.errors("地图导出失败：${it.message}") }
    }
}
