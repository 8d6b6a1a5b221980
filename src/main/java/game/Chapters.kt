/*
 * The chapter check under the name the story panel imports (ChapterRules.isChapterComplete).
 */
package game

import app.chronicle.model.ChapterRules
import app.chronicle.model.World

fun World.isChapterComplete(): Boolean = ChapterRules.isChapterComplete(this)
