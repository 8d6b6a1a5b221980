/*
 * Adapter for the minified androidx.webkit name P.m_2 (WebBridge): WebMessageCompat.
 *   m_2(text) / m_2(bytes) = WebMessageCompat(text) / WebMessageCompat(bytes)
 *   message.b = getType()  (0 string, 1 ArrayBuffer)
 *   message.c = the payload of that type (getData() or getArrayBuffer())
 */
package P

import androidx.webkit.WebMessageCompat

typealias m_2 = WebMessageCompat

val WebMessageCompat.b: Int get() = type

val WebMessageCompat.c: Any?
    get() = if (type == WebMessageCompat.TYPE_ARRAY_BUFFER) arrayBuffer else data
