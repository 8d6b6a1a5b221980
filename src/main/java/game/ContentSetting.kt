/*
 * The content a new world starts with (CreateGameAction): the content pack that CONTENT_ENABLE
 * opens for an old save (case book, quarter-end chronicle, guard and succession), guided when the
 * player asked for the step-by-step tutorial, and the one-year beginner protection when chosen.
 */
package game

import app.chronicle.model.World

fun applyContentSetting(world: World, guided: Boolean, protection: Boolean): World = world.copy(
    resources = app.chronicle.model.ResourceRules.open(world),
    caseBook = world.caseBook.copy(enabled = true),
    chronicle = world.chronicle.copy(enabled = true, guided = guided),
    sovereign = world.sovereign.copy(
        initialized = true,
        foreign = app.chronicle.model.RoyalEvents.foreignRulers(world),
        beginnerUntil = if (protection && world.day < world.sovereign.beginnerDeadline) world.sovereign.beginnerDeadline else 0,
    ),
)
