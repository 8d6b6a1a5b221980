/*
 * Stand-in for app.ui.StringUtils, R8 string-template outlines the decompiled screens call (not a library API):
 *   concat(a, b, c) / concatThree(a, b, c) = a + b + c
 *   appendAll(builder, value, suffix)      = builder + value + suffix
 *   appendIntString(builder, value, suffix) = builder + value + suffix, for an Int value
 */
package app.ui

object StringUtils {
    @JvmStatic
    fun concat(first: String, second: Any?, third: String): String = first + second + third

    @JvmStatic
    fun concatThree(first: String, second: String, third: String): String = first + second + third

    @JvmStatic
    fun appendAll(builder: StringBuilder, value: String, suffix: String): String = builder.append(value).append(suffix).toString()

    @JvmStatic
    fun appendIntString(builder: StringBuilder, value: Int, suffix: String): String = builder.append(value).append(suffix).toString()
}
