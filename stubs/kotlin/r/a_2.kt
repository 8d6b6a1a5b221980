/* Adapter for the minified precondition helper r.a_2: c(message) = throw IllegalStateException(message). */
package r

object a_2 {
    @JvmStatic
    fun c(message: String): Nothing = throw IllegalStateException(message)
}
