/*
 * Names that depend on the world's setting (古代王朝 or 工业初兴). A new world's neighbors carry
 * modern state titles; in an ancient dynasty a federation is a league of tribes instead.
 */
package app.util

object Log2 {
    private val ancientTitles = listOf("联邦" to "诸部")

    /** [name] as the world of [setting] calls it; names without a modern title stay as they are. */
    fun nameForSetting(name: String, setting: String): String {
        if (setting != "古代王朝") return name
        val (modern, ancient) = ancientTitles.firstOrNull { name.endsWith(it.first) } ?: return name
        return name.removeSuffix(modern) + ancient
    }
}
