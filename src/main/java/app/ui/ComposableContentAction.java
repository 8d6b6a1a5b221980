/*
 * Function2 called with a composer and a changed number that draws one piece of UI from data. The
 * type of data depends on mode: a Province2 title, a BuildingSpec, Organization or Region name, a
 * MainActivity screen, a counter button, or a MapScenario notice. Every branch first tests the
 * changed bits and composer.B(), and calls composer.R() instead of drawing when both tests pass.
 * Data of the wrong type for the mode throws ClassCastException once the branch draws.
 */
package app.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import cn.bratedex.game.MainActivity;
import app.chronicle.model.BuildingSpec;
import app.chronicle.model.CityRules;
import app.chronicle.model.MapScenario;
import app.chronicle.model.Organization;
import app.chronicle.model.Town;
import app.chronicle.model.Region;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import androidx.compose.runtime.Composer;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.compose.runtime.MutableIntState;

/**
 * Composable content drawn from the captured data, selected by mode.
 * Skips drawing when the composer allows it.
 */
public final class ComposableContentAction implements Function2 {
    public final int mode;
    public final Object data;

    public ComposableContentAction(int mode, Object data) {
        this.mode = mode;
        this.data = data;
    }

    @Override
    public final Object invoke(Object state, Object changed) {
        Object data = this.data;
        switch (mode) {
            case 0: {
                Composer composer = (Composer) state;
                // Skip test: changed 6 gives 6 & 3 = 2, so R() runs if B() is true; changed 0 or 1
                // gives 0 or 1, so the branch always draws.
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    Set ruleSet = CityRules.ruleSet;
                    // The title text comes from CityRules.regionTitle for the province. The zeros,
                    // nulls and trailing 131070 are passed unchanged in every text call in this
                    // class.
                    H.l2.b(CityRules.regionTitle((Town) data), null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) state;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    H.l2.b(((BuildingSpec) data).name, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) state;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    H.l2.b(((Organization) data).name, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) state;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The owner is taken from the composer through q1.a_2.a. Without one the
                    // branch throws IllegalStateException, so this content must be composed where
                    // an owner is provided.
                    ViewModelStoreOwner owner = q1.a_2.a(composer);
                    if (owner == null) {
                        throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    }
                    // Owners that implement HasDefaultViewModelProviderFactory supply extras
                    // through e(); all other owners use p1.a_2.b.
                    CreationExtras extras = owner instanceof HasDefaultViewModelProviderFactory
                            ? ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras()
                            : p1.a_2.b;
                    // Obtains the GameViewModel for that Kotlin class from the owner. On every
                    // drawing pass it is then stored on the MainActivity held in data before
                    // appearanceScreen draws with it.
                    GameViewModel vm = (GameViewModel) c0.a_2.G(
                            Reflection.getOrCreateKotlinClass(GameViewModel.class),
                            owner,
                            extras,
                            composer);
                    ((MainActivity) data).viewModel = vm;
                    AppScreensKt.appearanceScreen(vm, composer, 0);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) state;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(5004770);
                    MutableIntState count = (MutableIntState) data;
                    boolean dirty = composer.changed(count);
                    // A new CounterAdjustAction is built and stored through g0 only when g(count)
                    // is true or L() returns K.l_2.a. Otherwise the earlier object is reused, so
                    // the click handler keeps its identity across passes.
                    Object rememberedValue = composer.rememberedValue();
                    if (dirty || rememberedValue == K.l_2.a) {
                        // Built with the counter and the fixed number 17.
                        rememberedValue = new CounterAdjustAction(count, 17);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 onClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // The button is drawn with the cached onClick and Icons.icon, and the numbers
                    // after composer are passed unchanged.
                    H.a1_2.h(onClick, null, false, null, null, null, Icons.icon, composer, 805306368, 510);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) state;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    H.l2.b(((Region) data).name, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) state;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Builds a notice that starts with the scenario id and says an import replaces
                    // any sandbox slot with the same id while game saves stay untouched.
                    MapScenario scenario = (MapScenario) data;
                    H.l2.b(StringHelpers.appendStrings(new StringBuilder("场景 "), scenario.getId(), " 将导入沙盘；若同ID已存在，会替换该沙盘槽位。游戏存档不受影响。"),
                            null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
