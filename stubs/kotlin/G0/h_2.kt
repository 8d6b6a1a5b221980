/*
 * Adapter for the minified name G0.h_2, an R8-merged class (AppHelpers):
 *   h_2(classId)            = androidx.emoji2 DefaultEmojiCompatConfigHelper (the class id R8 adds to merged
 *                             constructors is ignored); h(pm, pkg) = getSigningSignatures, which the library
 *                             answers with PackageManager.getPackageInfo(pkg, GET_SIGNATURES).signatures
 *   h_2.e(owner, factory, defaults) = ViewModelProvider.create(owner[, factory]) (lifecycle-viewmodel); defaults is
 *                             the `$default` mask: bit 1 = default factory, bit 2 = default creation extras
 * k1.c_2 is the API 28 helper that extends it.
 */
package G0

import android.content.pm.PackageManager
import android.content.pm.Signature
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

open class h_2(@Suppress("UNUSED_PARAMETER") classId: Int) {
    /** The signing certificates of the provider package; throws NameNotFoundException for an unknown package. */
    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    open fun h(packageManager: PackageManager, providerPackage: String): Array<Signature> =
        packageManager.getPackageInfo(providerPackage, PackageManager.GET_SIGNATURES).signatures!!

    companion object {
        @JvmStatic
        fun e(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory?, defaults: Int): ViewModelProvider =
            if (factory == null || (defaults and 2) != 0) ViewModelProvider.create(owner)
            else ViewModelProvider.create(owner, factory)
    }
}
