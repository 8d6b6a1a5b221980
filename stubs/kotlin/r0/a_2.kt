/* Adapter for the minified precondition helper r0.a_2: c(message) = throw IllegalStateException(message). */
package r0

object a_2 {
    @JvmStatic
    fun c(message: String): Nothing = throw IllegalStateException(message)
}
