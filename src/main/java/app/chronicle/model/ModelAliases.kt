/*
 * Names under which the tree refers to model classes that already exist under another name. Each
 * alias joins the two: the class on the right is the one that holds the data and the serializer.
 */
package app.chronicle.model

/** The game state the rules pass around (CourtRules, EventCatalog, TurnAdvancer). */
typealias GameState = World

/** A town as CityRules and the province panels call it. */
typealias Settlement = Town
typealias Province2 = Town
typealias CountyRecord = Town

/** A standing army unit (World.armies). */
typealias Army = ArmyUnit

/** A person's course of study at home or abroad (World.studies). */
typealias Study = StudyCourse

/** A local defence unit (LocalDefense.units). */
typealias Militia = Garrison

/** A command as TurnSettlement names it. */
typealias GameAction = Command

/** A queued order whose cost is held in escrow until it runs (World.pending; TurnEngine's Task). */
typealias PendingTerms = PendingOrder
typealias Task = PendingOrder

/** One revision's record: the turn report TurnEngine returns and World.recent keeps. */
typealias LogEntry = Entry
typealias Report = Entry

/** A ledger line and an event line of an Entry. */
typealias WorldEvent = String

/** The encounters met on the road (World.adventure). */
typealias EncounterLog = AdventureState

/** An organization and a report as the intelligence service keeps them. */
typealias OrganizationIntel = Organization
typealias SpyReport = IntelReport

/** A closed chapter of the chronicle, and a bulletin line the chronicle keeps. */
typealias ChronicleRecord = ChapterRecord
typealias PromiseBulletin = String

/** Foreign crowns, royal missions and succession lines of the sovereign state. */
typealias ForeignRelation = ForeignCrown
typealias IndexRecord = ForeignCrown
typealias Mission = RoyalMission
typealias ImperialSuccession = String
typealias DiplomaticPact = ForeignCrown
typealias SovereignMission = RoyalMission
/** A captive person's id (SovereignState.captives). */
typealias Captive = Int

/** Resource kinds are keyed by name (GRAIN, TIMBER, IRON, COAL, STONE). */
typealias ResourceKind = String
typealias ResourceSite = SiteResources
/** Farmland of one region, in mu. */
typealias LandPool = Long
typealias Terrain = TerrainProfile

/** The palace building work under way (RoyalEstate.work). */
typealias PalaceProject = UrbanWork

/** A canal is a Project of kind CANAL. */
typealias CanalProject = Project

/** Topics already raised with one person (World.socialTopics). */
typealias SocialFriction = List<String>

/** Map scenario parts under the names MapScenario and its serializer use. */
typealias MapSettings = MapMeta
typealias Polity = MapPolity
typealias Territory = MapTerritory
typealias Route = MapRoute
typealias ExtraPlace = MapPoint
typealias PlaceVisibility = MapPlaceState

/** The serializer of an AI plan's commands. */
typealias AiCommandSerializer = AiPolicySerializer

/**
 * A command preview the panels show before 确认执行: up to three commands, the text explaining them
 * and whether the player should fall back to a preset action (the panels' message and live).
 */
typealias Preview = PolicyPlan
