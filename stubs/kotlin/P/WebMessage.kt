/*
 * Adapter for minified WebMessageCompat members (WebBridge):
 *   message.c = the payload of that type (getData() or getArrayBuffer())
 */
package P

import androidx.webkit.WebMessageCompat



val WebMessageCompat.c: Any?
    get() = if (type == WebMessageCompat.TYPE_ARRAY_BUFFER) arrayBuffer else data
