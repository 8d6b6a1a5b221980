/*
 * Adapter for minified ViewModelProvider members (MainActivity, AppHelpers):
 *   provider.h(modelClass, key)   = ViewModelProvider.get(key, modelClass)
 *   provider.a                    = the provider itself (the library's inner impl is internal;
 *                                   the public provider answers get() the same way)
 */
package X

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass


@Suppress("UNCHECKED_CAST")
fun ViewModelProvider.h(modelClass: KClass<*>, key: String): ViewModel =
    get(key, modelClass as KClass<ViewModel>)

val ViewModelProvider.a: ViewModelProvider
    get() = this
