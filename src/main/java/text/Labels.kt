/*
 * The words of a label that depend on the world's setting: in an ancient dynasty (古代王朝) a
 * factory is a 作坊 and research 格物, in the industrial setting (工业初兴) the other way round.
 * ActionLabels names FACTORY 工厂, WORKSHOP 作坊 and RESEARCH 研发 whatever the setting.
 */
package text

object Labels {
    private val ancient = listOf("工厂" to "作坊", "研发" to "格物")

    fun withSetting(label: String, setting: String): String =
        if (setting == "古代王朝") ancient.fold(label) { text, (modern, old) -> text.replace(modern, old) }
        else ancient.fold(label) { text, (modern, old) -> text.replace(old, modern) }
}
