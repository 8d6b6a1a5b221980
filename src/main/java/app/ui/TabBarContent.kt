/*
 * Draws one of two tab bars from a single callable: mode 0 emits four navigation bar items, each
 * with a text label and an outlined icon, and any other mode emits five filter chips. The scope,
 * composer and change flags arrive untyped and are cast to what the chosen mode expects. Each icon
 * is built on first use and stored in a static field, so later calls reuse it. Each click handler
 * is kept in a composer slot and rebuilt only when a key change is reported or the slot is still
 * empty.
 */
package app.ui

import androidx.compose.ui.platform.a_2
import androidx.compose.runtime.Composer
import compose.ComposerEmpty
import androidx.compose.runtime.MutableIntState as IntState
import androidx.compose.runtime.MutableState
import compose.StateKey
import composables.ComposableLambdas
import app.ui2.Chip
import app.ui2.NavigationBarItem
import androidx.compose.foundation.layout.RowScope as ButtonScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.ui.Modifier
import modifier.ModifierCompanion
import androidx.compose.ui.graphics.vector.ImageVector
import vector.ImageVectorBuilder
import androidx.compose.ui.graphics.vector.PathBuilder
import vector.PathDataLists
import androidx.compose.ui.graphics.vector.PathNode
import vector.PathNodeEnd
import androidx.compose.ui.graphics.vector.PathNode.HorizontalTo as PathNodeHorizontalTo
import graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import icons.CachedIcons
import game.ui.GameScreenCodec
import game.province.ui.AbstractValueDecoder
import K.*
import vector.*

// Mode 0 draws the navigation bar items, any other mode draws the filter chips.
class TabBarContent private constructor(
    val mode: Int,
    val selectedTab: MutableState<*>,
    val pagerState: IntState
) : Function3<Any?, Any?, Any?, Any> {

    /**
     * Putting selectedTab first selects mode 1, the chip row; in that mode selectedTab.value must
     * be a String naming the current filter, or the cast in invoke fails with a
     * ClassCastException.
     */
    constructor(selectedTab: MutableState<*>, pagerState: IntState) : this(1, selectedTab, pagerState)

    /**
     * Putting pagerState first selects mode 0, the navigation bar, where selectedTab.value must be
     * a UiState; both constructors take the same two types, so only argument order decides the
     * mode.
     */
    constructor(pagerState: IntState, selectedTab: MutableState<*>) : this(0, selectedTab, pagerState)

    /**
     * Both modes return Unit; the three untyped arguments are cast to the scope, Composer and Int
     * flags that the chosen mode needs.
     */
    override fun invoke(scope: Any?, composerParam: Any?, changedParam: Any?): Any {
        // Sentinel compared by identity against the slot value from composer.rememberedValue(), to tell an empty
        // slot from a stored click handler.
        val emptyKey: Any = ComposerEmpty.empty
        when (mode) {
            0 -> {
                val buttonScope = scope as ButtonScope
                val composer = composerParam as Composer
                val intValue = (changedParam as Number).toInt()
                // When bits 1 and 2 of the flags are clear, 4 or 2 is added depending on
                // composer.changed(buttonScope); intValue 0 gives i2 of 4 or 2, while intValue 18
                // already has bit 2 set (18 and 6 = 2), so i2 stays 18.
                val i2 = if ((intValue and 6) == 0) intValue or (if (composer.changed(buttonScope)) 4 else 2) else intValue
                // Drawing is bypassed only when the masked flags equal exactly 18 and composer.skipping
                // is true: with i2 = 18 the mask gives 18 and B() decides, with i2 = 4 the mask
                // gives 0 and the items are always drawn.
                if ((i2 and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Icons are built once and kept in their static caches.
                    var autoStories: ImageVector? = CachedIcons.autoStories
                    // The first call builds the vector and writes it into CachedIcons.autoStories;
                    // later calls skip the whole path and reuse the stored instance. The other
                    // three icons follow the same pattern, each with its own static field.
                    if (autoStories == null) {
                        // The builder is named after the icon; the node list f_.a and the solid
                        // fill are handed to ImageVectorBuilder.a before d_.b() produces the
                        // vector.
                        val d_ = ImageVectorBuilder("Outlined.AutoStories")
                        val a2 = PathDataLists.empty
                        val j_ = SolidColor(ColorKt.b)
                        val f_ = PathBuilder()
                        f_.g(22.47f, 5.2f)
                        f_.b(22.0f, 4.96f, 21.51f, 4.76f, 21.0f, 4.59f)
                        f_.i(12.03f)
                        f_.b(19.86f, 16.21f, 18.69f, 16.0f, 17.5f, 16.0f)
                        f_.c(-1.9f, 0.0f, -3.78f, 0.54f, -5.5f, 1.58f)
                        f_.h(5.48f)
                        f_.b(10.38f, 4.55f, 8.51f, 4.0f, 6.5f, 4.0f)
                        f_.b(4.71f, 4.0f, 3.02f, 4.44f, 1.53f, 5.2f)
                        f_.b(1.2f, 5.36f, 1.0f, 5.71f, 1.0f, 6.08f)
                        f_.i(12.08f)
                        f_.c(0.0f, 0.58f, 0.47f, 0.99f, 1.0f, 0.99f)
                        f_.c(0.16f, 0.0f, 0.32f, -0.04f, 0.48f, -0.12f)
                        f_.b(3.69f, 18.4f, 5.05f, 18.0f, 6.5f, 18.0f)
                        f_.c(2.07f, 0.0f, 3.98f, 0.82f, 5.5f, 2.0f)
                        f_.c(1.52f, -1.18f, 3.43f, -2.0f, 5.5f, -2.0f)
                        f_.c(1.45f, 0.0f, 2.81f, 0.4f, 4.02f, 1.04f)
                        f_.c(0.16f, 0.08f, 0.32f, 0.12f, 0.48f, 0.12f)
                        f_.c(0.52f, 0.0f, 1.0f, -0.41f, 1.0f, -0.99f)
                        f_.h(6.08f)
                        f_.b(23.0f, 5.71f, 22.8f, 5.36f, 22.47f, 5.2f)
                        f_.a()
                        f_.g(10.0f, 16.62f)
                        f_.b(8.86f, 16.21f, 7.69f, 16.0f, 6.5f, 16.0f)
                        f_.c(-1.19f, 0.0f, -2.36f, 0.21f, -3.5f, 0.62f)
                        f_.h(6.71f)
                        f_.b(4.11f, 6.24f, 5.28f, 6.0f, 6.5f, 6.0f)
                        f_.b(7.7f, 6.0f, 8.89f, 6.25f, 10.0f, 6.72f)
                        f_.h(16.62f)
                        f_.a()
                        f_.g(19.0f, 0.5f)
                        f_.f(-5.0f, 5.0f)
                        f_.h(15.0f)
                        f_.f(5.0f, -4.5f)
                        f_.h(0.5f)
                        f_.a()
                        ImageVectorBuilder.a(d_, f_.a, j_)
                        autoStories = d_.b()
                        CachedIcons.autoStories = autoStories
                    }
                    val pair = "剧情" to autoStories

                    var accountBalance: ImageVector? = GameScreenCodec.measureCache
                    if (accountBalance == null) {
                        val d_ = ImageVectorBuilder("Outlined.AccountBalance")
                        val a2 = PathDataLists.empty
                        val j_ = SolidColor(ColorKt.b)
                        val f_ = PathBuilder()
                        f_.g(6.5f, 10.0f)
                        f_.d(-2.0f)
                        f_.i(7.0f)
                        f_.d(2.0f)
                        f_.i(-7.0f)
                        f_.a()
                        f_.g(12.5f, 10.0f)
                        f_.d(-2.0f)
                        f_.i(7.0f)
                        f_.d(2.0f)
                        f_.i(-7.0f)
                        f_.a()
                        f_.g(21.0f, 19.0f)
                        f_.e(2.0f, 19.0f)
                        f_.i(2.0f)
                        f_.d(19.0f)
                        f_.i(-2.0f)
                        f_.a()
                        f_.g(18.5f, 10.0f)
                        f_.d(-2.0f)
                        f_.i(7.0f)
                        f_.d(2.0f)
                        f_.i(-7.0f)
                        f_.a()
                        f_.g(11.5f, 3.26f)
                        f_.e(16.71f, 6.0f)
                        f_.e(6.29f, 6.0f)
                        f_.f(5.21f, -2.74f)
                        // a3 refers to the builder's own node list f_.a, so the raw
                        // PathNode.RelativeMoveTo added here goes into the same list that is passed to
                        // ImageVectorBuilder.a below.
                        val a3 = f_.a
                        a3.add(PathNode.RelativeMoveTo(0.0f, -2.26f))
                        f_.e(2.0f, 6.0f)
                        f_.i(2.0f)
                        f_.d(19.0f)
                        f_.e(21.0f, 6.0f)
                        f_.f(-9.5f, -5.0f)
                        f_.a()
                        ImageVectorBuilder.a(d_, a3, j_)
                        accountBalance = d_.b()
                        GameScreenCodec.measureCache = accountBalance
                    }
                    val pair1 = "朝政" to accountBalance

                    var publicIcon: ImageVector? = AbstractValueDecoder.sharedState
                    if (publicIcon == null) {
                        val d_ = ImageVectorBuilder("Outlined.Public")
                        val a2 = PathDataLists.empty
                        val j_ = SolidColor(ColorKt.b)
                        val f_ = PathBuilder()
                        f_.g(12.0f, 2.0f)
                        f_.b(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        val a3 = f_.a
                        // The reflective curve nodes are appended straight to the node list instead of
                        // going through builder calls.
                        a3.add(PathNode.RelativeReflectiveCurveTo(4.48f, 10.0f, 10.0f, 10.0f))
                        a3.add(PathNode.RelativeReflectiveCurveTo(10.0f, -4.48f, 10.0f, -10.0f))
                        a3.add(PathNode.ReflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f))
                        f_.a()
                        f_.g(4.0f, 12.0f)
                        f_.c(0.0f, -0.61f, 0.08f, -1.21f, 0.21f, -1.78f)
                        f_.e(8.99f, 15.0f)
                        f_.i(1.0f)
                        f_.c(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        f_.i(1.93f)
                        f_.b(7.06f, 19.43f, 4.0f, 16.07f, 4.0f, 12.0f)
                        f_.a()
                        f_.g(17.89f, 17.4f)
                        f_.c(-0.26f, -0.81f, -1.0f, -1.4f, -1.9f, -1.4f)
                        f_.d(-1.0f)
                        f_.i(-3.0f)
                        f_.c(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                        f_.d(-6.0f)
                        f_.i(-2.0f)
                        f_.d(2.0f)
                        f_.c(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        f_.e(10.99f, 7.0f)
                        f_.d(2.0f)
                        f_.c(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        f_.i(-0.41f)
                        f_.b(17.92f, 5.77f, 20.0f, 8.65f, 20.0f, 12.0f)
                        f_.c(0.0f, 2.08f, -0.81f, 3.98f, -2.11f, 5.4f)
                        f_.a()
                        ImageVectorBuilder.a(d_, a3, j_)
                        publicIcon = d_.b()
                        AbstractValueDecoder.sharedState = publicIcon
                    }
                    val pair2 = "世界" to publicIcon

                    var inventory: ImageVector? = GameScreenCodec.pooledMeasureCache
                    if (inventory == null) {
                        val d_ = ImageVectorBuilder("Outlined.Inventory2")
                        val a2 = PathDataLists.empty
                        val archiveColor = ColorKt.b
                        val j_ = SolidColor(archiveColor)
                        val f_ = PathBuilder()
                        f_.g(20.0f, 2.0f)
                        val a3 = f_.a
                        a3.add(PathNodeHorizontalTo(4.0f))
                        f_.b(3.0f, 2.0f, 2.0f, 2.9f, 2.0f, 4.0f)
                        f_.i(3.01f)
                        f_.b(2.0f, 7.73f, 2.43f, 8.35f, 3.0f, 8.7f)
                        f_.h(20.0f)
                        f_.c(0.0f, 1.1f, 1.1f, 2.0f, 2.0f, 2.0f)
                        f_.d(14.0f)
                        f_.c(0.9f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        f_.h(8.7f)
                        f_.c(0.57f, -0.35f, 1.0f, -0.97f, 1.0f, -1.69f)
                        f_.h(4.0f)
                        f_.b(22.0f, 2.9f, 21.0f, 2.0f, 20.0f, 2.0f)
                        f_.a()
                        f_.g(19.0f, 20.0f)
                        a3.add(PathNodeHorizontalTo(5.0f))
                        f_.h(9.0f)
                        f_.d(14.0f)
                        f_.h(20.0f)
                        f_.a()
                        f_.g(20.0f, 7.0f)
                        a3.add(PathNodeHorizontalTo(4.0f))
                        f_.h(4.0f)
                        f_.d(16.0f)
                        f_.h(7.0f)
                        f_.a()
                        ImageVectorBuilder.a(d_, a3, j_)
                        // A second node list, with capacity 32 and a new SolidColor of the same
                        // color, is handed to the same builder d_; both this list and the first
                        // one reach ImageVectorBuilder.a before d_.b() is called.
                        val j_1 = SolidColor(archiveColor)
                        val list = ArrayList<PathNode>(32)
                        list.add(PathNode.MoveTo(9.0f, 12.0f))
                        list.add(PathNode.RelativeHorizontalTo(6.0f))
                        list.add(PathNode.RelativeVerticalTo(2.0f))
                        list.add(PathNode.RelativeHorizontalTo(-6.0f))
                        list.add(PathNodeEnd.instance)
                        ImageVectorBuilder.a(d_, list, j_1)
                        inventory = d_.b()
                        GameScreenCodec.pooledMeasureCache = inventory
                    }
                    val archive = "档案" to inventory

                    // The order of this list fixes each item's index from 0 to 3, which feeds the
                    // modifier text, the selection test and the click handler; the cast below
                    // relies on every pair holding a String and an ImageVector.
                    val iterator = listOf(pair, pair1, pair2, archive).iterator()
                    var index = 0
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        val nextIndex = index + 1
                        val pair3 = item as Pair<String, ImageVector>
                        val label = pair3.first
                        val icon = pair3.second
                        // The modifier is derived with the text nav- followed by the position, for
                        // example nav-2 for the third item.
                        val modifier: Modifier = a_2.a(ModifierCompanion.instance, "nav-$index")
                        val stateKey: StateKey = ActionButtonRow.DefaultStateKey
                        // Only the item whose index equals pagerState.intValue is selected; if that
                        // value lies outside 0 to 3, no item is selected.
                        val selected = pagerState.intValue == index
                        val uiState = selectedTab.value as UiState
                        // All four items share the same condition: enabled only while
                        // uiState.ready is true, uiState.world is non-null and uiState.busy is
                        // false, with the state reread on every iteration.
                        val enabled = uiState.ready && uiState.world != null && !uiState.busy
                        // composer.startReplaceGroup and composer.endReplaceGroup() surround the handler lookup for every
                        // item, in the same order on each iteration.
                        composer.startReplaceGroup(-1633490746)
                        // Kotlin's or on Booleans does not short-circuit, so
                        // composer.changed(pagerState) and composer.changed(index) are both called every time.
                        val keyChanged = composer.changed(pagerState) or composer.changed(index)
                        var cachedOnClick = composer.rememberedValue()
                        // A new AdjustCounterAction bound to this index and pagerState is created
                        // and stored through composer.updateRememberedValue only on a key change or when the slot
                        // holds the empty sentinel; otherwise the earlier handler is reused.
                        if (keyChanged || cachedOnClick === emptyKey) {
                            cachedOnClick = AdjustCounterAction(index, pagerState, 4)
                            composer.updateRememberedValue(cachedOnClick)
                        }
                        val onClick = cachedOnClick as () -> Unit
                        composer.endReplaceGroup()
                        // The last argument keeps bits 1 to 3 of i2 and ORs in the fixed 0x180c00,
                        // so i2 = 4 gives 0x180c04; icon and label content are wrapped through
                        // ComposableLambdas.create with the current composer.
                        NavigationBarItem.b(
                            buttonScope, selected, onClick,
                            ComposableLambdas.create(-1438119635, ComposeLambda(1, icon, label), composer),
                            modifier, enabled,
                            ComposableLambdas.create(146601712, TextLabelComposable(label, 10), composer),
                            false, null, composer, (i2 and 0xe) or 0x180c00
                        )
                        index = nextIndex
                    }
                }
                return Unit
            }
            else -> {
                val flowScope = scope as FlowRowScope
                val composer = composerParam as Composer
                val intValue = (changedParam as Number).toInt()
                // Chips are bypassed only when the flags masked by 0x11 equal 16 and composer.skipping
                // is true; intValue 16 reaches the B() check, while 17 masks to 17 and always
                // draws.
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The chips are drawn in this fixed order, from a list created anew on each
                    // call.
                    for (label in listOf("朝廷", "地方", "将领", "待选", "全部")) {
                        // The labels are distinct, so at most one chip is marked selected, and
                        // none is if the stored String matches no label.
                        val areEqual = (selectedTab.value as String) == label
                        composer.startReplaceGroup(-1746271574)
                        // Three keys are checked without short-circuiting, so composer.changed is called
                        // for selectedTab, label and pagerState every time.
                        val keyChanged = composer.changed(selectedTab) or composer.changed(label) or composer.changed(pagerState)
                        var cachedOnClick = composer.rememberedValue()
                        if (keyChanged || cachedOnClick === emptyKey) {
                            // The Campaign handler captures this chip's label together with
                            // selectedTab and pagerState and is rebuilt only on a key change or an
                            // empty slot.
                            cachedOnClick = Campaign(label, selectedTab, pagerState, 0)
                            composer.updateRememberedValue(cachedOnClick)
                        }
                        val onClick = cachedOnClick as () -> Unit
                        composer.endReplaceGroup()
                        Chip.a(
                            areEqual, onClick,
                            ComposableLambdas.create(-562697787, TextLabelComposable(label, 14), composer),
                            null, false, null, null, null, null, composer, 384
                        )
                    }
                }
                return Unit
            }
        }
    }
}
