/*
 * Holds the rules for the payroll and canal systems of a strategy game, alongside Android and
 * Compose helpers for packed float pairs, lazy lists, ViewModels, flow collection, the emoji font
 * and key events. Payroll data flows from buildRankings, which prices every post and troop as a
 * salary line keyed "person:", "central:" or "local:". payArrears pays those lines once per season
 * and adds any shortfall to world.payroll.arrears under the same key, and settleArrears later pays
 * that map down. Canal data flows from buildCanalRoute, which prices a route, through
 * validateCanalRoute and addCanalRoute to completeCanal. Every World function returns a copy built
 * with copy and map and never assigns to the World it receives.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.canal.util

import G0.h_2
import androidx.activity.ComponentActivity
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.OverscrollFactory
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.modifier.ModifierLocal
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.flow.StateFlow
import K.l_2
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewParent
import b.*
import app.chronicle.model.Canal
import app.chronicle.model.CanalProject
import game.CanalSurvey
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import app.chronicle.model.from
import app.chronicle.model.to
import app.chronicle.model.landmarks
import app.chronicle.model.copy
import app.chronicle.model.teacher
import app.chronicle.model.CountyHelper
import app.chronicle.model.CourtRules
import game.MapScenario
import app.chronicle.model.Person
import app.chronicle.model.SalaryLine
import app.chronicle.model.StudyPlanner
import app.chronicle.model.World
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.nio.Buffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Collections
import k1.s_2
import k1.t_2
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.abs
import kotlin.reflect.KClass
import n.n0_2
import v0.x0_2
import X.*
import K.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.core.provider.FontRequest
import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.webkit.WebViewFeature

abstract class AppHelpers {

    abstract fun applyPrimaryMode(enabled: Boolean)

    abstract fun applySecondaryMode(enabled: Boolean)

    abstract fun handles(item: ModifierLocal<*>): Boolean

    abstract fun resolve(item: ModifierLocal<*>): Any?

    companion object {
        // Public mutable statics, visible to Java as plain fields through @JvmField; nothing here
        // guards concurrent access to them.
        @JvmField
        var methodLookupAttempted: Boolean = false

        @JvmField
        var cachedMethod: Method? = null

        // Pays up to 10000 liang of arrears, in key order, from the salary fund.
        @JvmStatic
        fun settleArrears(world: World, events: ArrayList<String>): World {
            // The budget is the existing reserve plus 10000 liang, so a reserve of 500 gives 10500
            // to share out.
            val p = world.payroll
            var payable = p.reserveLiang + 10_000L
            val next = p.arrears.toMutableMap()
            val cleared = linkedSetOf<String>()
            // Keys sort as plain strings, so every "central:" key comes before "local:" and then
            // "person:", and "person:10" comes before "person:2".
            for (key in next.keys.sorted()) {
                // Each debt takes as much as the budget allows: with 10500 available and debts of
                // 8000 then 4000, the first is cleared and the second gets 2500, leaving 1500
                // owed.
                val pay = minOf(payable, next.getValue(key))
                payable -= pay
                next[key] = next.getValue(key) - pay
                // Only debts paid down to exactly zero count as cleared, so partial payments
                // shrink arrears but earn no loyalty or morale bonus; a debt already at zero gets
                // pay 0 and is not added.
                if (pay > 0L && next[key] == 0L) cleared += key
                // Once the budget is used up the later keys are left untouched, in sorted order.
                if (payable == 0L) break
            }
            // The event is appended even when nothing was owed. Whatever budget is left becomes
            // the new reserveLiang.
            events += "拨付1万两补发欠俸与军饷，尾款${payable}两保留薪资基金；实际获得补发者关系反馈，不改变死者生死与职位。"
            // Zero balances are dropped, so the stored arrears map only ever holds positive debts.
            val arrears = next.filterValues { it > 0L }
            val updatedWorld = world.copy(payroll = world.payroll.copy(reserveLiang = payable, arrears = arrears))
            // Living people whose person key was cleared gain 1 loyalty, capped at 100; dead
            // people are never changed.
            val paidPeople = updatedWorld.people.map { person ->
                if (!person.alive || "person:${person.id}" !in cleared) person
                else person.copy(loyalty = (person.loyalty + 1).coerceAtMost(100))
            }
            // Armies are read through CourtRules.listArmies on the updated world and written back
            // to the armies field. A cleared unit gains 2 morale, capped at 100.
            val paidUnits = CourtRules.listArmies(updatedWorld).map { unit ->
                if ("central:${unit.id}" !in cleared) unit
                else unit.copy(morale = (unit.morale + 2).coerceAtMost(100))
            }
            val paidGarrison = updatedWorld.localDefense.units.map { unit ->
                if ("local:${unit.id}" !in cleared) unit
                else unit.copy(morale = (unit.morale + 2).coerceAtMost(100))
            }
            return updatedWorld.copy(
                people = paidPeople,
                armies = paidUnits,
                localDefense = updatedWorld.localDefense.copy(units = paidGarrison)
            )
        }

        // Subtracts the amount from both packed components, never going below zero.
        @JvmStatic
        fun clampSizeMinus(amount: Float, size: Long): Long {
            // The high 32 bits hold the first float and the low 32 bits the second. Each is
            // reduced and floored at 0, so (10, 3) minus 5 gives (5, 0); a negative amount grows
            // both.
            val h = maxOf(0f, Float.fromBits((size shr 32).toInt()) - amount)
            val w = maxOf(0f, Float.fromBits((size and 4294967295L).toInt()) - amount)
            val h2 = java.lang.Float.floatToRawIntBits(h)
            val bitsW = java.lang.Float.floatToRawIntBits(w)
            return ((h2.toLong() shl 32) or (bitsW.toLong() and 4294967295L))
        }

        @JvmStatic
        fun cornerRadiusToString(other: Long): String {
            val bitsX = (other shr 32).toInt()
            val x = Float.fromBits(bitsX)
            val bitsY = (other and 4294967295L).toInt()
            val y = Float.fromBits(bitsY)
            // Equal components print one value; because NaN never equals itself, a NaN pair always
            // takes the elliptical form.
            return if (x == y) {
                "CornerRadius.circular(" + c.e_2.x(Float.fromBits(bitsX)) + ")"
            } else {
                "CornerRadius.elliptical(" + c.e_2.x(Float.fromBits(bitsX)) + ", " + c.e_2.x(Float.fromBits(bitsY)) + ")"
            }
        }

        @JvmStatic
        fun validateCanalRoute(world: World, order: Command): String? {
            // Returns null when the order passes every check, otherwise the first matching
            // rejection message. Both endpoints must be registered towns.
            val start = world.towns.firstOrNull { it.id == order.from }
            val end = world.towns.firstOrNull { it.id == order.to }
            // routeDistance returns null for ids it cannot place, so computing it before the null
            // checks cannot throw.
            val d = routeDistance(world, order.from, order.to)
            // The start town must belong to the prefecture named by order.region, and the two ends
            // must differ.
            if (start == null || end == null || start.id == end.id || start.region != order.region) return "请选择两个不同的已登记城邑。"
            // Orders whose summed longitude plus latitude span is over 8 degrees, or that cannot
            // be placed at all, are rejected.
            if (d == null || d > 8.0) return "本期支持投影经纬跨度合计8度以内的示意水运工程，请分段修筑。"
            val p = CanalSurvey.terrainProfile(world, order.from, order.to)
            // A profile whose first value exceeds 85 gets the same rejection as an over-long
            // route.
            if (p[0] > 85) return "本期支持投影经纬跨度合计8度以内的示意水运工程，请分段修筑。"
            // This call stays after the null checks because buildCanalRoute uses first, which
            // throws for an unknown from id.
            val routeInput = buildCanalRoute(world, order.from, order.to)
            // The order's days must equal a freshly computed estimate, so a preview made before
            // the world changed is rejected.
            if (order.days != routeInput.days) return "工程测算已变化，请重新点选预览。"
            // Built canals and pending CANAL projects share one cap of 12.
            if (world.canals.size + world.projects.count { it.kind == "CANAL" } >= 12) return "最多支持12条运河工程。"
            // Comparing sets makes the duplicate check ignore direction: A to B matches an
            // existing B to A.
            if (world.canals.any { setOf(it.from, it.to) == setOf(start.id, end.id) }) return "此段运河已建或在建。"
            if (world.projects.any { it.kind == "CANAL" && setOf(it.from, it.to) == setOf(start.id, end.id) }) return "此段运河已建或在建。"
            // 运河端点不得是已记录为废墟、计划、隐匿或废弃的城址。
            listOf(start.id, end.id).forEach {
                // A missing cartography, group or status gives null, which is not in the list, so
                // unmapped towns pass; only the four listed statuses reject.
                if (world.cartography?.placeStates?.get(it)?.status !in listOf("ruined", "planned", "hidden", "abandoned")) {
                } else {
                    return "运河端点须为正常使用的城邑。"
                }
            }
            return null
        }

        @JvmStatic
        fun createViewModel(
            modelClass: KClass<*>,
            owner: ViewModelStoreOwner,
            extras: CreationExtras,
            composer: Composer,
        ): ViewModel {
            // An owner that is HasDefaultViewModelProviderFactory is cast to ComponentActivity and its viewModelStore and t.value factory build the
            // provider; any other owner goes through h_2.e.
            val provider: ViewModelProvider
            if (owner is HasDefaultViewModelProviderFactory) {
                val activity = owner as ComponentActivity
                val store = activity.viewModelStore
                val factory = activity.t.value as ViewModelProvider.Factory
                provider = ViewModelProvider(store, factory, extras)
            } else {
                provider = h_2.e(owner, null, 6)
            }
            // Local and anonymous classes have no qualified name and are refused here.
            val qualifiedName = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key is the qualified name behind a fixed prefix, so one store asked twice for
            // the same class resolves the same key.
            val canonicalName = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
            return (provider.a as ViewModelProvider).h(modelClass, canonicalName)
        }

        // Vertically scrolling lazy list; unset arguments get their defaults from the composition.
        @JvmStatic
        fun lazyColumn(
            modifier: Modifier,
            state: LazyListState,
            contentPadding: PaddingValues,
            verticalArrangement: Arrangement.Vertical,
            horizontalAlignment: Alignment.Horizontal,
            flingBehavior: FlingBehavior,
            userScrollEnabled: Boolean,
            overscrollEffect: OverscrollEffect?,
            content: (Any?) -> Unit,
            composer: Composer,
            changed: Int,
        ) {
            // The changed flags and the bit tests on the arguments are combined into masks passed
            // on to c.c_2.e; they must stay in step with the parameter order.
            composer.startRestartGroup(53695811)
            val flags = changed or (if (composer.changed(modifier)) 4 else 2) or (if (composer.changed(state)) 32 else 16) or
                    0x2cb0d80 or (if (composer.changedInstance(content)) 536870912 else 268435456)
            val padding: PaddingValues
            val alignment: Alignment.Horizontal
            val fling: FlingBehavior
            val overscroll: OverscrollEffect?
            var enabled = userScrollEnabled
            // When composer.inserting returns false, the else branch reuses the caller's arguments
            // unchanged and calls nothing else.
            if (composer.shouldExecute((0x12492493 and flags) != 306783378, flags and 1)) {
                composer.startDefaults()
                val maskedFlags: Int
                // This branch keeps the caller's padding, alignment, fling and overscroll when bit
                // 1 of changed is set and composer.defaultsInvalid is false; otherwise the else branch keeps
                // the caller's padding, alignment, fling and scroll setting and installs the
                // default overscroll.
                if ((changed and 1) != 0 && !composer.defaultsInvalid) {
                    composer.skipToGroupEnd()
                    maskedFlags = flags and 0xf1c7ffff.toInt()
                    padding = contentPadding
                    alignment = horizontalAlignment
                    fling = flingBehavior
                    overscroll = overscrollEffect
                } else {
                    // In the defaults branch the caller's padding, alignment and userScrollEnabled
                    // are kept.
                    padding = contentPadding
                    alignment = horizontalAlignment
                    val empty = l_2.a
                    l.B_2.a
                    fling = flingBehavior
                    composer.startReplaceGroup(282942128)
                    // A null config means no overscroll effect; otherwise the effect is built from
                    // the config's four fields and rebuilt only when the config changes.
                    val config = composer.consume(n0_2.a) as OverscrollFactory?
                    if (config == null) {
                        composer.endReplaceGroup()
                        overscroll = null
                    } else {
                        val configChanged = composer.changed(config)
                        var rememberedEffect = composer.rememberedValue()
                        if (configChanged || rememberedEffect === empty) {
                            val effect = config.createOverscrollEffect()
                            composer.updateRememberedValue(effect)
                            rememberedEffect = effect
                        }
                        overscroll = rememberedEffect as OverscrollEffect
                        composer.endReplaceGroup()
                    }
                    maskedFlags = flags and 0xf1c7ffff.toInt()
                    enabled = userScrollEnabled
                }
                composer.endDefaults()
                c.c_2.e(
                    modifier, state, padding, fling, enabled, overscroll, alignment, verticalArrangement, content, composer,
                    (maskedFlags and 0xe) or 0x6000 or (maskedFlags and 0x70) or 0x30180d80,
                    6 or ((maskedFlags shr 18) and 0x1c00)
                )
            } else {
                composer.skipToGroupEnd()
                padding = contentPadding
                alignment = horizontalAlignment
                fling = flingBehavior
                overscroll = overscrollEffect
            }
            // When composer.endRestartGroup() returns a scope, a u.b_2 holding this call's arguments and changed
            // flags is stored in its d field.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.d = u.b_2(modifier, state, padding, verticalArrangement, alignment, fling, enabled, overscroll, content, changed)
            }
        }

        // Packs two floats into one long: first in the high 32 bits, second in the low 32 bits.
        @JvmStatic
        fun packOffset(first: Float, second: Float): Long {
            val firstBits = first.toRawBits()
            val secondBits = second.toRawBits()
            return ((firstBits.toLong() shl 32) or (secondBits.toLong() and 4294967295L))
        }

        @JvmStatic
        fun packSize(first: Float, second: Float): Long {
            val firstBits = first.toRawBits()
            val secondBits = second.toRawBits()
            return firstBits.toLong() shl 32 or (secondBits.toLong() and 4294967295L)
        }

        @JvmStatic
        fun computeScrollDelta(maxValue: Int, currentValue: Int, delta: Int, isReversed: Boolean): Int {
            // Worked cases: not reversed, maxValue 10, currentValue 25, delta 20 gives 20 - 25 =
            // -5; reversed with currentValue at or above delta gives 0.
            if (currentValue >= delta) {
                return if (isReversed) 0 else delta - currentValue
            }
            // Not reversed with currentValue 4 and maxValue 10 returns 10 - 4 = 6. Reversed with
            // delta 20 and currentValue 4 has a gap of 16, over 10, so it falls through to return
            // maxValue 10.
            if (if (!isReversed) currentValue <= maxValue else delta - currentValue > maxValue) {
                if (!isReversed) return maxValue - currentValue
            } else {
                // Not reversed, with currentValue past maxValue but the gap to delta within
                // maxValue, returns 0. Reversed, with currentValue above maxValue, returns the gap
                // delta - currentValue.
                if (if (isReversed) currentValue > maxValue else delta - currentValue <= maxValue) {
                    return if (!isReversed) 0 else delta - currentValue
                }
                if (isReversed) return maxValue - currentValue
            }
            return maxValue
        }

        @JvmStatic
        fun checkScrollConstraints(constraints: Long, orientation: Orientation) {
            // Only the main-axis maximum is checked: height for Vertical, width otherwise. An
            // Int.MAX_VALUE maximum is passed to r.a_2.c with an explanatory message.
            if (orientation == Orientation.Vertical) {
                if (R0.a_2.g(constraints) == Int.MAX_VALUE) {
                    r.a_2.c("Vertically scrollable component was measured with an infinity maximum height constraints, which is disallowed. One of the common reasons is nesting layouts like LazyColumn and Column(Modifier.verticalScroll()). If you want to add a header before the list of items please add a header as a separate item() before the main items() inside the LazyColumn scope. There could be other reasons for this to happen: your ComposeView was added into a LinearLayout with some weight, you applied Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. Please try to remove the source of infinite constraints in the hierarchy above the scrolling container.")
                    return
                }
            } else if (R0.a_2.h(constraints) == Int.MAX_VALUE) {
                r.a_2.c("Horizontally scrollable component was measured with an infinity maximum width constraints, which is disallowed. One of the common reasons is nesting layouts like LazyRow and Row(Modifier.horizontalScroll()). If you want to add a header before the list of items please add a header as a separate item() before the main items() inside the LazyRow scope. There could be other reasons for this to happen: your ComposeView was added into a LinearLayout with some weight, you applied Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. Please try to remove the source of infinite constraints in the hierarchy above the scrolling container.")
                return
            }
        }

        // Collects the flow into a remembered state while the lifecycle is at least STARTED.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun rememberStateFlowCollector(source: StateFlow<*>, composer: Composer): State<*> {
            // collectAsStateWithLifecycle() with the owner from LocalLifecycleOwner.
            // The effect is keyed on four things in fixed order: the source, the owner's
            // lifecycle, STARTED and the empty context.
            // The current value is read up front so the returned state has a value before any
            // collection runs.
            // The state holder is created only when its slot is empty and is never rebuilt, so a
            // new source keeps feeding the same state.
            val collect: @Composable () -> State<*> = { source.collectAsStateWithLifecycle() }
            return (collect as (Composer, Int) -> State<*>)(composer, 0)
        }

        @JvmStatic
        fun completeCanal(world: World, project: CanalProject, events: ArrayList<String>): World {
            val from = project.from
            val to = project.to
            val canal = Canal("canal-$from-$to", from, to, world.day)
            // first throws NoSuchElementException when either endpoint is not a registered town.
            val start = world.towns.first { it.id == from }
            val end = world.towns.first { it.id == to }
            events += "运河竣工：${start.name}—${end.name}。基础设施+3、商业+2、农业+2；沿线城邑农业与商业各+3，地图登记水运路线。"
            val canals = world.canals + canal
            val nation = world.nation
            // The nation gains 3 infrastructure, 2 commerce and 2 agriculture, each capped at 100.
            // world.projects is not changed here.
            val updatedNation = nation.copy(
                infrastructure = (nation.infrastructure + 3).coerceAtMost(100),
                commerce = (nation.commerce + 2).coerceAtMost(100),
                agriculture = (nation.agriculture + 2).coerceAtMost(100)
            )
            // Only the two endpoint towns gain 3 agriculture and 3 commerce, capped at 100.
            val towns = world.towns.map { town ->
                if (town.id in listOf(from, to)) {
                    town.copy(
                        agriculture = (town.agriculture + 3).coerceAtMost(100),
                        commerce = (town.commerce + 3).coerceAtMost(100)
                    )
                } else {
                    town
                }
            }
            return world.copy(nation = updatedNation, towns = towns, canals = canals)
        }

        @JvmStatic
        fun loadEmojiFontConfig(context: Context): FontRequestEmojiCompatConfig? {
            // API 28 and above use k1.c_2, older versions h_2; both get 23.
            val helper: h_2 = if (Build.VERSION.SDK_INT >= 28) k1.c_2(23) else h_2(23)
            val packageManager = context.packageManager
            c.c_2.h(packageManager, "Package manager required to locate emoji font provider")
            val queryIntentContentProviders =
                packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            var providerInfo: ProviderInfo? = null
            for (resolveInfo in queryIntentContentProviders) {
                val info = resolveInfo.providerInfo ?: continue
                val app = info.applicationInfo
                // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM, so only providers from system
                // apps are accepted, and the first one found wins.
                if (app != null && (app.flags and 1) == 1) {
                    providerInfo = info
                    break
                }
            }
            val result: FontRequest? = if (providerInfo != null) {
                try {
                    val providerName = providerInfo.authority
                    val providerPackage = providerInfo.packageName
                    // Each signature of the provider package becomes a byte array, and all of them
                    // are wrapped as a single certificate set.
                    val verificationSignatures = helper.h(packageManager, providerPackage)
                    val certificates = ArrayList<ByteArray>()
                    for (signature in verificationSignatures) {
                        certificates.add(signature.toByteArray())
                    }
                    FontRequest(providerName, providerPackage, "emojicompat-emoji-font", Collections.singletonList<List<ByteArray>>(certificates))
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }
            // No suitable provider, or a failed lookup, returns null.
            return if (result != null) t_2(s_2(context, result)) else null
        }

        // Remembers the key event on the view (pre-API 28) and reports whether a view is waiting for it.
        @JvmStatic
        fun trackKeyEvent(view: View, event: KeyEvent): Boolean {
            // androidx.core's unhandled-key manager does this (its class is internal to ViewCompat).
            // From API 28 up nothing is recorded and the result is always false.
            // The per-view record is created lazily and stored under a fixed tag id, so later
            // events reuse it.
            // The weak reference to the last event makes a second call with the same event
            // object return false without doing anything.
            // Action 1 is KeyEvent.ACTION_UP: on key up, the entry for this key code is
            // taken out of the pending array.
            // Any other action only looks the key code up, leaving the entry in place.
            // Returns true whenever an entry was found for the key code, even if its
            // view is gone or detached.
            return KeyEventDispatcher.dispatchBeforeHierarchy(view, event)
        }

        @JvmStatic
        fun routeDistance(world: World, from: String, to: String): Double? {
            val a = findRouteEndpoint(from, world) ?: return null
            val b = findRouteEndpoint(to, world) ?: return null
            // Manhattan distance in degrees: points (116, 40) and (118, 37) give 2 + 3 = 5.
            return abs(a.first - b.first) + abs(a.second - b.second)
        }

        @JvmStatic
        fun sizeEquals(size: Long, other: Long): Boolean = size == other

        @JvmStatic
        fun addCanalRoute(base: World, route: Command, event: ArrayList<String>): World {
            val start = base.towns.first { it.id == route.from }
            val end = base.towns.first { it.id == route.to }
            val total = route.days
            // A 300-day route costs 300 / 2 + 180 = 330 (in 万两, by the event text). The cost
            // appears only in the event text; no treasury field changes here.
            val cost = total / 2 + 180L
            event += "${start.name}至${end.name}运河立项，${total}日，支出${cost}万两；竣工前不增加收益，每条维护3万两/季。地图为水运连接示意，不是水文勘测。"
            // Seasons round up in 90-day steps: 300 days gives (300 + 89) / 90 = 4.
            val seasons = (total + 89) / 90
            val project = CanalProject("CANAL", route.region, seasons, total, route.from, route.to)
            return base.copy(projects = base.projects + project)
        }

        @JvmStatic
        fun halveSize(size: Long): Long {
            // Each packed component is halved on its own, so (10, 3) becomes (5, 1.5).
            val a = Float.fromBits((size shr 32).toInt()) / 2f
            val b = Float.fromBits((size and 4294967295L).toInt()) / 2f
            val bitsA = java.lang.Float.floatToRawIntBits(a)
            val bitsB = java.lang.Float.floatToRawIntBits(b)
            return (bitsA.toLong() shl 32) or (bitsB.toLong() and 4294967295L)
        }

        // Falls back to the parent stored in the view's tag when it is detached.
        @JvmStatic
        fun findViewParent(view: View): ViewParent? {
            val viewParent = view.parent
            if (viewParent != null) return viewParent
            // The fallback is used only when view.parent is null and the tag at that id holds a
            // ViewParent; anything else gives null.
            val tag = view.getTag(2131034195)
            return if (tag is ViewParent) tag else null
        }

        @JvmStatic
        fun isFeatureEnabled(value: String): Boolean {
            // WebViewFeature.isFeatureSupported asks androidx.webkit's feature registry (internal),
            // true when the framework or the WebView package supports the named feature.
            // A name with no registered feature throws rather than returning false.
            return WebViewFeature.isFeatureSupported(value)
        }

        @JvmStatic
        fun lerpSize(fraction: Float, size: Long, other: Long): Long {
            // Each component is combined separately through m0.c_2.W with the same fraction, then
            // packed back high and low.
            val h = m0.c_2.W(Float.fromBits((size shr 32).toInt()), Float.fromBits((other shr 32).toInt()), fraction)
            val w = m0.c_2.W(Float.fromBits((size and 4294967295L).toInt()), Float.fromBits((other and 4294967295L).toInt()), fraction)
            val bitsH = java.lang.Float.floatToRawIntBits(h)
            val bitsW = java.lang.Float.floatToRawIntBits(w)
            return (bitsH.toLong() shl 32) or (bitsW.toLong() and 4294967295L)
        }

        @JvmStatic
        fun buildRankings(world: World): List<SalaryLine> {
            // The people map gives fast lookup by id, and a LinkedHashMap keeps candidates in the
            // order they were first recorded.
            val people = world.people.associateByTo(LinkedHashMap<Int, Person>()) { it.id }
            val candidates = LinkedHashMap<Int, Pair<String, Long>>()
            // Ids 0, 1 and 2 receive fixed court posts before any town or unit post is considered.
            recordSalary(people, candidates, 0, "首辅", 400L)
            recordSalary(people, candidates, 1, "边军统领", 350L)
            recordSalary(people, candidates, 2, "监察使", 300L)
            for (town in world.towns) {
                val office = CityRules.findOffice(world, town)
                // A town with no office yields id -1, which recordSalary ignores. County towns
                // (县城) pay 120, other towns 200.
                recordSalary(
                    people, candidates, office?.id ?: -1,
                    if (town.rank == "县城") "县令" else "地方长官",
                    if (town.rank == "县城") 120L else 200L
                )
                recordSalary(people, candidates, town.deputy, "副官", 90L)
                recordSalary(people, candidates, town.clerk, "主簿", 70L)
            }
            for (unit in world.localDefense.units) {
                recordSalary(
                    people, candidates, unit.commander,
                    if (unit.kind == "州军") "州统领" else "地方军官",
                    if (unit.kind == "州军") 180L else 100L
                )
                recordSalary(people, candidates, unit.governor, "州刺史", 260L)
            }
            for (unit in CourtRules.listArmies(world)) recordSalary(people, candidates, unit.commander, "中央军主将", 350L)
            recordSalary(people, candidates, world.academy.teacher, "国家学院讲席", 150L)
            // A person with a dispatch is paid 4/5 of the rank, in integer math, so 350 becomes
            // 280. getValue never throws here because recordSalary stores only ids present in
            // people.
            return candidates.map { (id, info) ->
                val rank = info.second
                SalaryLine(
                    if (StudyPlanner.hasDispatch(world, id)) rank * 4 / 5 else rank,
                    "person:$id",
                    people.getValue(id).name,
                    info.first
                )
            } +
                    CourtRules.listArmies(world).map {
                        // Every central and local unit adds a troop-pay line of 2 per soldier,
                        // keyed by its unit id.
                        SalaryLine(it.soldiers * 2L, "central:${it.id}", it.name, "军饷")
                    } +
                    world.localDefense.units.map {
                        SalaryLine(it.soldiers * 2L, "local:${it.id}", it.name, "军饷")
                    }
        }

        // Keeps the best-paid post per living person.
        @JvmStatic
        fun recordSalary(
            people: LinkedHashMap<Int, Person>,
            candidates: LinkedHashMap<Int, Pair<String, Long>>,
            id: Int,
            title: String,
            amount: Long,
        ) {
            // Negative ids, unknown ids and dead people are skipped. With strict less-than, a tie
            // keeps the title recorded first.
            if (id >= 0) {
                val person = people[id]
                if (person != null && person.alive) {
                    val current = candidates[id]
                    if (current == null || current.second < amount) {
                        candidates[id] = title to amount
                    }
                }
            }
        }

        @JvmStatic
        fun getArrears(key: String, world: World): Long = world.payroll.arrears[key] ?: 0L

        @JvmStatic
        fun buildCanalRoute(world: World, from: String, to: String): Command {
            val start = world.towns.first { it.id == from }
            val p = CanalSurvey.terrainProfile(world, from, to)
            val d = routeDistance(world, from, to)
            // The distance is scaled by 12, truncated and raised by 120, with an unplaceable route
            // counting as distance 0.
            val base = ((d ?: 0.0) * 12).toInt() + 120
            // With distance 5.0, p[0] 30 and p[2] 2, base is 180 and total is 2 * 8 + 30 / 3 + 180
            // = 206 days.
            val total = p[2] * 8 + (p[0] / 3 + base)
            return Command(
                kind = "CANAL",
                region = start.region,
                to = to,
                days = total,
                from = from
            )
        }

        @JvmStatic
        fun findRouteEndpoint(id: String, world: World): Pair<Double, Double>? {
            // County units are searched before scenario landmarks, so an id present in both
            // resolves to the county unit. The pair is (lon, lat).
            CountyHelper.getAllUnits().firstOrNull { it.id == id }?.let { return it.lon to it.lat }
            MapScenario.forWorld(world).landmarks.firstOrNull { it.id == id }?.let { return it.lon to it.lat }
            return null
        }

        // Pays this season's salaries, borrowing if needed, and records any shortfall as arrears.
        @JvmStatic
        fun payArrears(world: World, ledger: ArrayList<String>): World {
            val p = world.payroll
            // Runs once per season; a second call in the same season returns the world unchanged.
            if (p.lastTurn == world.season) return world
            val list = buildRankings(world)
            val totalCash = list.sumOf { it.amount }
            // Adding 9999 before the division rounds the cash still needed up to whole 万: 52300
            // owed with 2000 in reserve gives 50300, then 60299 / 10000 = 6.
            val forcePayable = (totalCash - p.reserveLiang).coerceAtLeast(0L) + 9999
            val neededWan = forcePayable / 10000
            val nation = world.nation
            // Borrowing covers only the treasury shortfall and is limited by the room left under a
            // debt of 2000: treasury 4 and debt 1999 borrow min(2, 1) = 1.
            val borrowed = minOf(
                (neededWan - nation.treasury).coerceAtLeast(0L),
                (2000 - nation.debt).coerceAtLeast(0L)
            )
            val paidWan = minOf(neededWan, nation.treasury + borrowed)
            // In that case 5 万 is paid, so 50000 plus the 2000 reserve gives 52000 liang to share
            // across the 52300 owed.
            val remaining = 10000 * paidWan + p.reserveLiang
            val arrears = p.arrears.toMutableMap()
            val clearedPayroll = linkedSetOf<String>()
            val payments = mutableMapOf<String, Long>()
            var paidOut = 0L
            list.forEach { line ->
                val pay = if (totalCash == 0L) 0L else minOf(line.amount, remaining * line.amount / totalCash)
                paidOut += pay
                payments[line.key] = pay
                val debt = line.amount - pay
                // clearedPayroll collects the keys left short this season, and each shortfall is
                // added to that key's arrears, capped at 1e12.
                if (debt > 0L) {
                    arrears[line.key] = ((arrears[line.key] ?: 0L) + debt).coerceAtMost(1_000_000_000_000L)
                    clearedPayroll += line.key
                }
            }
            // Expenditure grows by four times neededWan, whatever was actually paid. Stability
            // drops 2 once if any line fell short.
            val updatedNation = nation.copy(
                treasury = nation.treasury + borrowed - paidWan,
                debt = nation.debt + borrowed,
                expense = neededWan * 4 + nation.expense,
                stability = (nation.stability - if (clearedPayroll.isNotEmpty()) 2 else 0).coerceAtLeast(0)
            )
            val remainingLiang = remaining - paidOut
            val updated = world.copy(
                nation = updatedNation,
                payroll = p.copy(reserveLiang = remainingLiang, arrears = arrears, lastTurn = world.season, lastPayments = payments),
                people = world.people.map { person ->
                    if ("person:${person.id}" !in clearedPayroll) person
                    else {
                        val loyalty = (person.loyalty - 3).coerceAtLeast(0)
                        // Short-paid people lose 3 loyalty, floored at 0, and gain a memory; only
                        // the last 8 memories are kept.
                        person.copy(loyalty = loyalty, memories = (person.memories + "${world.day}日出现欠俸，忠诚-3").takeLast(8))
                    }
                },
                armies = CourtRules.listArmies(world).map { unit ->
                    if ("central:${unit.id}" !in clearedPayroll) unit
                    else unit.copy(morale = (unit.morale - 5).coerceAtLeast(0))
                },
                localDefense = world.localDefense.copy(units = world.localDefense.units.map { unit ->
                    if ("local:${unit.id}" !in clearedPayroll) unit
                    else unit.copy(morale = (unit.morale - 5).coerceAtLeast(0))
                })
            )
            ledger += "公职俸禄与军饷应付${totalCash}两，拨付${paidWan}万两、借款${borrowed}万两；薪资基金结余${remainingLiang}两，欠俸欠饷合计${arrears.values.sum()}两。" +
                    "已按俸禄明细发放，不重复支付固定行政预算。"
            if (clearedPayroll.isNotEmpty()) ledger += "${clearedPayroll.size}项薪饷未足额支付：相关官员忠诚-3、部队士气-5、国家稳定-2。欠款逐人逐军记录。"
            return updated
        }

        // Locates the emoji metadata table in the font and opens its flatbuffer root.
        @JvmStatic
        @Throws(IOException::class)
        fun readFontMetadata(buffer: MappedByteBuffer): MetadataList {
            // A duplicate is read so the caller's buffer position and byte order are left
            // untouched.
            val duplicate = buffer.duplicate()
            duplicate.order(ByteOrder.BIG_ENDIAN)
            (duplicate as Buffer).position(duplicate.position() + 4)
            // The table count is read as an unsigned short; counts above 100 are rejected.
            val tableCount = duplicate.short.toInt() and 0xffff
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (duplicate as Buffer).position(duplicate.position() + 6)
            var metaOffset = -1L
            // Each table record is read as tag, skipped int, unsigned offset and skipped int,
            // stopping at the first matching tag.
            for (i in 0 until tableCount) {
                val tag = duplicate.int
                (duplicate as Buffer).position(duplicate.position() + 4)
                val offset = duplicate.int.toLong() and 0xffffffffL
                (duplicate as Buffer).position(duplicate.position() + 4)
                if (1835365473 == tag) {
                    metaOffset = offset
                    break
                }
            }
            if (metaOffset != -1L) {
                // The skip is taken relative to the current position, which lands the reader
                // exactly at metaOffset.
                val skip = (metaOffset - duplicate.position()).toInt()
                (duplicate as Buffer).position(duplicate.position() + skip)
                (duplicate as Buffer).position(duplicate.position() + 12)
                val entryCount = duplicate.int.toLong() and 0xffffffffL
                var index = 0
                // Each entry is three ints: tag, unsigned offset and one ignored value. Only the
                // two listed tags are accepted.
                while (index < entryCount) {
                    val tag = duplicate.int
                    val dataOffset = duplicate.int.toLong() and 0xffffffffL
                    duplicate.int
                    if (1164798569 != tag && 1701669481 != tag) {
                        index++
                        continue
                    }
                    (duplicate as Buffer).position((dataOffset + metaOffset).toInt())
                    val metadata = MetadataList()
                    duplicate.order(ByteOrder.LITTLE_ENDIAN)
                    val rootOffset = duplicate.getInt(duplicate.position())
                    val root = duplicate.position() + rootOffset
                    // The vtable position is the root minus the int stored at the root, and its
                    // first short is the vtable size; __init stores them with the buffer and root.
                    metadata.__init(root, duplicate)
                    return metadata
                }
            }
            // Reached when no matching table or entry is found.
            throw IOException("Cannot read metadata.")
        }

        // The names under which the turn chain and the dialogue text call these rules.

        /** A finished canal project (completeCanal). */
        @JvmStatic
        fun applyCanalProject(world: World, project: CanalProject, events: ArrayList<String>): World =
            completeCanal(world, project, events)

        /** Arrears owed under a payroll key (getArrears). */
        @JvmStatic
        fun getLedgerValue(key: String, world: World): Long = getArrears(key, world)

        @JvmStatic
        fun getPersonScore(world: World, id: Int): Long =
            buildRankings(world).firstOrNull { it.key == "person:$id" }?.amount ?: 0L
    }
}
