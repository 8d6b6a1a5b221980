/*
 * Adapter for minified WebMessageCompat members (WebBridge):
 *   message.b = getType()  (0 string, 1 ArrayBuffer)
 *   message.c = the payload of that type (getData() or getArrayBuffer())
 */
package P

import androidx.webkit.WebMessageCompat


val WebMessageCompat.b: Int get() = type

val WebMessageCompat.c: Any?
    get() = if (type == WebMessageCompat.TYPE_ARRAY_BUFFER) arrayBuffer else data
