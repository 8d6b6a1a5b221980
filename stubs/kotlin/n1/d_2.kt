/* Adapter for the minified lifecycle-runtime-compose holder n1.d_2: a = LocalLifecycleOwner. */
package n1

object d_2 {
    @JvmField
    val a = androidx.lifecycle.compose.LocalLifecycleOwner
}
