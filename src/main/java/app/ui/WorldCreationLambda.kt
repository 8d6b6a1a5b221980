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
        strategy: String,
        difficulty: String,
        seed: String,
        era: String,
        scale: String,
        atmosphere: String,
        setting: String,
        primaryToggle: Boolean,
        secondaryToggle: Boolean
    ) {
        // The values come in the form's order (choicePanel -> NewWorldConfirmButton): ruler, dynasty
        // name, route, difficulty, seed, era name, scale, world pattern, setting, tutorial, protection.
        // The constructor takes seed first, then the view model itself.
        worldBuilder.beginLoading(
            CreateGameAction(
                seed,
                worldBuilder,
                name,
                ruler,
                strategy,
                difficulty,
                era,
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
