/*
 * JavaScript string literals for scripts the app runs in its web pages (SceneWebController).
 */
package util

import org.json.JSONObject

object JsStrings {
    /**
     * [text] as a quoted JavaScript string literal. JSONObject.quote escapes quotes, backslashes
     * and control characters; U+2028 and U+2029 are escaped too, since older JavaScript engines
     * reject them raw inside string literals.
     */
    @JvmStatic
    fun encode(text: String): String = JSONObject.quote(text).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
}
