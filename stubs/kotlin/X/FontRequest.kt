/*
 * Adapter for the minified name X.a_2 in its second role (AppHelpers' emoji font lookup): R8 merged
 * androidx.core.provider.FontRequest into the class that also stands for ViewModelProvider (X/ViewModelProvider.kt),
 * so X.a_2(authority, package, query, certificates) = FontRequest(authority, package, query, certificates).
 */
package X

import androidx.core.provider.FontRequest

fun a_2(providerAuthority: String, providerPackage: String, query: String, certificates: List<List<ByteArray>>): FontRequest =
    FontRequest(providerAuthority, providerPackage, query, certificates)
