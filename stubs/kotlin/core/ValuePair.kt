/*
 * Adapter for the made-up name core.ValuePair (WebViewFactory): kotlin.Pair with untyped parts.
 */
package core

typealias ValuePair = Pair<Any?, Any?>
