/*
 * Helpers the turn engine calls by the name Common: the deterministic roll (core.seededRoll) and
 * the localisation of report texts for the world's locale. The rules write their texts in
 * simplified Chinese; a world whose locale asks for traditional script (zh-Hant, or zh-TW, zh-HK,
 * zh-MO without a script) gets them through the platform's Han transliterator.
 */
package util

import android.icu.text.Transliterator
import app.chronicle.model.World
import core.seededRoll
import java.util.Locale

object Common {
    /** A number in 0 until bound, fixed by the key and the world seed. */
    fun roll(bound: Int, key: String, w: World): Int = seededRoll(bound, key, w)

    fun localize(text: String, locale: String): String {
        val tag = Locale.forLanguageTag(locale)
        val traditional = tag.language == "zh" &&
            (tag.script == "Hant" || tag.script.isEmpty() && tag.country in setOf("TW", "HK", "MO"))
        return if (traditional) Transliterator.getInstance("Hans-Hant").transliterate(text) else text
    }
}
