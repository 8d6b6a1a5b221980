/*
 * Adapter for the made-up name boundary.InvocationProxy (WebViewFactory): in the library this wraps
 * a listener adapter for the WebView boundary; here it carries the MessageListenerAdapter on to
 * webkitimpl.WebViewProvider, which registers it through WebViewCompat.addWebMessageListener.
 */
package boundary

import webkitimpl.MessageListenerAdapter

class InvocationProxy(val adapter: MessageListenerAdapter)
