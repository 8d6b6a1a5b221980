package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Adapts an eleven-argument callback into a game-creation request. The arguments are bundled into
 * a CreateGameAction, which is passed to the view model's beginLoading. The busy flag is then
 * cleared, and the navigation int is reset to 0.
 */
class WorldCreationLambda(
    private val worldBuilder: GameViewModel,
    private val busyState: MutableState<Boolean>,
    private val navigationCallback: MutableIntState
) : Function11<String, String, String, String, String, String, String, String, String, Boolean, Boolean, Unit> {
    override fun invoke(
        ruler: String,
        name: String,
        capital: String,
        setting: String,
        seed: String,
        difficulty: String,
        scale: String,
        atmosphere: String,
        strategy: String,
        primaryToggle: Boolean,
        secondaryToggle: Boolean
    ) {
        // The values come in the form's order (NewWorldConfirmButton): ruler, dynasty name, capital,
        // era setting, seed, difficulty, scale, world pattern, route, tutorial, protection. The
        // constructor takes seed first, then the view model itself. The world starts in the default
        // era name (the ERA decree renames it); World has no field for the capital.
        worldBuilder.beginLoading(
            CreateGameAction(
                seed,
                worldBuilder,
                name,
                ruler,
                strategy,
                difficulty,
                "启元",
                scale,
                atmosphere,
                setting,
                primaryToggle,
                secondaryToggle,
            )
        )
        // These resets run as soon as beginLoading returns.
        busyState.value = false
        navigationCallback.intValue = 0
    }

}
