/*
 * A journal line as the seasonal events write it into a turn's event list: the date the world
 * shows (World.describeDate) and what happened, e.g. "启元1年 · 夏 · 第31日：商户抗税".
 */
package journal

fun journalEntry(text: String, date: String): String = "$date：$text"
