/*
 * Adapter for the minified lifecycle-viewmodel name X.a_2 (MainActivity, AppHelpers):
 *   X.a_2(store, factory, extras) = androidx.lifecycle.ViewModelProvider(store, factory, extras)
 *   provider.h(modelClass, key)   = ViewModelProvider.get(key, modelClass)
 *   provider.a                    = the provider itself (the library's inner impl is internal;
 *                                   the public provider answers get() the same way)
 */
package X

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

typealias a_2 = ViewModelProvider

@Suppress("UNCHECKED_CAST")
fun ViewModelProvider.h(modelClass: KClass<*>, key: String): ViewModel =
    get(key, modelClass as KClass<ViewModel>)

val ViewModelProvider.a: ViewModelProvider
    get() = this
