/*
 * Other names under which the rules and panels read a Town's fields (DATA-SHAPES mappings). Each
 * is a plain read of the field that holds the value; a copy(...) with one of these names must use
 * the real field name instead. One file for all of them, so no name is declared twice.
 */
package app.chronicle.model

/** Building kind to level. */
val Town.levels: Map<String, Int> get() = buildings

/** Public order of the town. */
val Town.stability: Int get() = security
val Town.order: Int get() = security

/** The people's sentiment toward the government. */
val Town.welfare: Int get() = morale
val Town.sentiment: Int get() = morale
val Town.loyalty: Int get() = morale

/** Index of the region the town belongs to. */
val Town.regionIndex: Int get() = region
val Town.regionId: Int get() = region

/** 县城, 府城 or 大区治所. */
val Town.kind: String get() = rank
val Town.level: String get() = rank

/** Person ids of the town's officers (-1 when vacant). */
val Town.clerkId: Int get() = clerk
val Town.deputyId: Int get() = deputy
val Town.governor: Int get() = official

/** The construction under way. */
val Town.construction: UrbanWork? get() = work

/** A town seed's rank (府城 or 县城). */
val TownSeed.level: String get() = rank

/** The building kind a work raises, as the construction panels read it. */
val UrbanWork.buildingId: String get() = kind
