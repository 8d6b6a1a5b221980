/*
 * Button content lambda whose label depends on a kind code and a text. Kinds 0 and 1 show the text
 * unchanged. Kind 2 picks one of two fixed labels by exact comparison. Kind 3 builds a
 * multi-paragraph about text with the given text placed after the title. Any other kind shows a
 * fixed label for "auto" and the text itself otherwise. Each branch uses the same skip test: it
 * draws unless exactly bit 0x10 of the masked dirty value is set while the composer is skipping.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

class LabelledButtonContent(
    private val text: String,
    private val kind: Int
) : (Any, Composer, Int) -> Unit {
    /** Text(value) drawn through the composer this lambda is invoked with. */
    private fun Composer.Text(value: String) = H.l2.b(value, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, this, 0, 0, 131070)

    override fun invoke(
        receiver: Any,
        composer: Composer,
        dirty: Int
    ) = with(composer) {
        when (kind) {
            0 -> if (dirty and 0x11 != 16 || !composer.skipping) {
                Text(text)
            } else {
                composer.skipToGroupEnd()
            }
            1 -> if (dirty and 0x11 != 16 || !composer.skipping) {
                Text(text)
            } else {
                composer.skipToGroupEnd()
            }
            2 -> if (dirty and 0x11 != 16 || !composer.skipping) {
                Text(
                    if (text == "州官") "点选州刺史" else "点选军官"
                )
            } else {
                composer.skipToGroupEnd()
            }
            3 -> if (dirty and 0x11 != 16 || !composer.skipping) {
                // The pieces are appended in order, and the embedded newlines decide where line
                // and paragraph breaks appear in the displayed text.
                Text(
                    buildString {
                        append("山河纪年 ")
                        append(text)
                        append(" · 原创离线文字策略\n")
                        append(
                            "连续时间，可暂停与调速。" +
                                "政策异步办理，季度交界自动结算国政。\n\n"
                        )
                        append(
                            "包含府县治理、地方军政、地形资源、" +
                                "64个地方案件案由及澄江教学案。"
                        )
                        append(
                            "AI不参与数值结算。\n\n可办理战争、护卫、" +
                                "储位与多地区陈情；当前测试范围详见版本报告。" +
                                "本应用不上传存档，不发送不必要的提醒。"
                        )
                    }
                )
            } else {
                composer.skipToGroupEnd()
            }
            else -> if (dirty and 0x11 != 16 || !composer.skipping) {
                Text(
                    if (text == "auto") "自动读取GGUF模板（推荐）" else text
                )
            } else {
                composer.skipToGroupEnd()
            }
        }
    }
}
