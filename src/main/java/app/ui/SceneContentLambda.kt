/*
 * Renders one of five small Compose pieces chosen by an integer kind, and each kind casts the
 * three untyped constructor slots to its own types. Kind 0 shows an exhibit card with a scoring
 * line and, for an unverified exhibit in an open investigation, a review button. Kind 1 shows a
 * notice row with a toggle and a dismiss button, kind 2 a submit button, kind 3 an apply-scenario
 * button, and any other kind a map-selection title. Click handlers are action objects built inside
 * remember, so they keep their identity across recompositions until their keyed inputs change.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.chronicle.model.Exhibit
import app.chronicle.model.Investigation
import app.chronicle.model.closed
import app.chronicle.model.MapPlace
import app.chronicle.model.MapPolity
import app.chronicle.model.MapScenario
import app.chronicle.model.MapTerritory
import game.ui.TextRules

/**
 * The meaning of state, sceneStore and callback depends entirely on kind; values of the wrong type
 * for a kind fail with a ClassCastException only when invoke reaches that branch.
 */
class SceneContentLambda(
    val state: Any?,
    val sceneStore: Any?,
    val callback: Any?,
    val kind: Int,
) {
    /**
     * Builds the kind 2 submit button, placing counter in state and input in sceneStore to match
     * the casts in that branch.
     */
    constructor(callback: (String) -> Unit, counter: MutableIntState, input: MutableState<String>) :
        this(counter, input, callback, 2)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val exhibit = state as Exhibit
                Column(Modifier.fillMaxWidth().padding(10.dp)) {
                    Text("${exhibit.title} \u00b7 ${exhibit.subtitle}")
                    Text(exhibit.summary, style = MaterialTheme.typography.bodySmall)
                    // Coercion is checked first, so a coerced exhibit gets the coercion text even
                    // if it is verified; only a verified exhibit with a positive score shows its
                    // score.
                    Text(
                        if (exhibit.coerced) {
                            "\u53d7\u538b\u5f62\u6210\uff0c\u65e0\u5408\u6cd5\u8bc1\u636e\u5206"
                        } else if (exhibit.verified) {
                            // A verified exhibit whose score is 0 or less falls to the fixed
                            // zero-score text.
                            if (exhibit.score() > 0) {
                                "\u590d\u6838\u901a\u8fc7\uff1a${exhibit.score()}\u5206"
                            } else {
                                "\u590d\u6838\u4e0d\u7b26\uff1a0\u5206"
                            }
                        } else {
                            "\u5f85\u72ec\u7acb\u590d\u6838\uff1a0\u5206"
                        }
                    )
                    // The review button appears only while the exhibit is unverified and the
                    // investigation is still open, and sceneStore is cast to Investigation only on
                    // this path.
                    if (!exhibit.verified) {
                        val investigation = sceneStore as Investigation
                        if (!investigation.closed) {
                            val onReview = callback as (Investigation) -> Unit
                            // Keyed on the handler, the investigation and the exhibit, so the
                            // click action is rebuilt whenever any of them changes.
                            val review = remember(onReview, investigation, exhibit) {
                                SceneActionLambda(onReview, investigation, exhibit, 3)
                            }
                            TextButton(onClick = review, content = ExhibitLabels.reviewButtonContent)
                        }
                    }
                }
            }
            1 -> {
                Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Reads the current message from the UI state; the Text takes the remaining
                    // width and is cut off with an ellipsis after two lines.
                    val message = (sceneStore as MutableState<UiState>).value.message
                    Text(
                        message,
                        Modifier.weight(1f),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // This remember has no keys, so the toggle keeps the first MutableState it
                    // received even if a different one is passed later.
                    val toggle = remember { StateActionLambda(callback as MutableState<Boolean>, 2) }
                    TextButton(onClick = toggle, content = SceneLabels.noticeActionContent)
                    val viewModel = state as GameViewModel
                    // The dismiss action is rebuilt only when the view model instance changes.
                    val dismiss = remember(viewModel) { ViewModelActionLambda(viewModel, 8) }
                    IconButton(onClick = dismiss) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            }
            2 -> {
                val onSubmit = callback as (String) -> Unit
                val counter = state as MutableIntState
                val input = sceneStore as MutableState<String>
                // The button is enabled only while TextRules accepts the current input, and
                // reading input.value here makes the button recompose on every edit.
                val submit = remember(onSubmit, counter, input) { SubmitActionLambda(onSubmit, counter, input, 1) }
                TextButton(
                    onClick = submit,
                    enabled = TextRules.isValid(input.value),
                    content = SceneLabels.submitButtonContent,
                )
            }
            3 -> {
                val scene = state as MapScenario
                // Keyed only on the scenario, so a new sceneStore or callback alone does not
                // rebuild the apply action.
                val apply = remember(scene) { SceneActionLambda(scene, sceneStore, callback, 18) }
                TextButton(onClick = apply, content = ScenarioLabels.applyButtonContent)
            }
            else -> {
                // All three may be null; the title takes the place name first, then the polity
                // name, then the territory name, and falls back to a fixed label when none is set.
                val place = state as MapPlace?
                val polity = sceneStore as MapPolity?
                val territory = callback as MapTerritory?
                val title = place?.name
                    ?: if (polity != null) polity.name else (territory?.name ?: "\u5730\u56fe\u9009\u62e9")
                Text(title)
            }
        }
    }
}
