/*
 * Other names under which the map rules read the map model and terrain profiles. Each is a plain
 * read of the field that holds the value.
 */
package app.chronicle.model

/** A route's id and its display name. */
val MapRoute.routeId: String get() = id
val MapRoute.label: String get() = name

/** A place's rank (府城, 县城, 邻国都城 ...). */
val MapPlace.kind: String get() = rank

/** active, planned, ruined, abandoned or hidden. */
val MapPlaceState.visibility: String get() = status

/** The scenario's fixed points (city-r0, ruin-r0, neighbor-city-0 ...). */
val MapScenario.markers: List<MapPoint> get() = extraPlaces

/** A site on land, and a site on the coast (where a port may be built). */
val TerrainProfile.isLand: Boolean get() = land
val TerrainProfile.isPortCandidate: Boolean get() = coast

/** Canal project endpoints: the start town is the target, the end town the objective. */
val Project.from: String get() = target
val Project.to: String get() = objective

/** The scenario's fixed points, as the canal survey locates route ends by them. */
val MapScenario.landmarks: List<MapPoint> get() = extraPlaces
