/* Adapter for the minified precondition helper t.a_2: a(message) = throw IllegalArgumentException(message). */
package t

object a_2 {
    @JvmStatic
    fun a(message: String): Nothing = throw IllegalArgumentException(message)
}
