/*
 * Draws the game's main screen from the current UiState. A header row shows an icon, a title, and
 * either the world's name and date or a fallback line, with a small spinner while busy. Once a
 * world exists, a row of buttons sends overview and month-advance requests to the view model. A
 * banner shows any non-blank message. The body is a spinner until the state is ready, then the
 * intro screen when there is no world, else GameContent. Reading uiState.value during composition
 * ties every branch to that state, so the screen redraws as it changes.
 */
package app.ui

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Built once on first use, then reused.
private var landscapeIcon: ImageVector? = null

/**
 * Takes every state holder from the caller and creates none, so their lifetime is the caller's and
 * invoke needs only the scaffold padding.
 */
class WorldHeaderContent(
    private val playerState: MutableState<Boolean>,
    private val pager: SaveableStateHolder,
    private val uiState: MutableState<UiState>,
    private val viewModel: GameViewModel,
    private val listState: MutableState<*>,
    private val pageIndexState: MutableIntState,
    private val timeState: MutableLongState,
    private val choicesState: MutableState<*>,
    private val counterState: MutableIntState,
    private val prefs: SharedPreferences,
    private val saveCallback: MutableFloatState
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The caller's padding is applied first, then imePadding, so the content also moves up
        // above the soft keyboard.
        Column(Modifier.fillMaxSize().padding(padding).imePadding(),
            verticalArrangement = Arrangement.Top) {
            Row(Modifier.fillMaxWidth().padding(horizontal=20.dp, vertical=12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The first composition that finds landscapeIcon null builds the vector and stores
                // it through also, and later compositions reuse that instance instead of
                // rebuilding the path.
                Icon(imageVector = landscapeIcon
                    ?: materialIcon(name = "Outlined.Landscape") {
                        // Two closed subpaths in materialIcon's default 24 by 24 viewport; the
                        // second starts at the moveTo after the first close.
                        materialPath {
                            moveTo(14.0f, 6.0f)
                            lineToRelative(-4.22f, 5.63f)
                            lineToRelative(1.25f, 1.67f)
                            lineTo(14.0f, 9.33f)
                            lineTo(19.0f, 16.0f)
                            horizontalLineToRelative(-8.46f)
                            lineToRelative(-4.01f, -5.37f)
                            lineTo(1.0f, 18.0f)
                            horizontalLineToRelative(22.0f)
                            lineTo(14.0f, 6.0f)
                            close()
                            moveTo(5.0f, 16.0f)
                            lineToRelative(1.52f, -2.03f)
                            lineTo(8.04f, 16.0f)
                            horizontalLineTo(5.0f)
                            close()
                        }
                    }.also { landscapeIcon = it }
                    , contentDescription="山河纪年", modifier=Modifier.size(30.dp), tint=MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text("山 河 纪 年", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                    // Inside run the world is the receiver, so name and describeDate resolve on
                    // it; with no world the fixed fallback text shows, and the test tag lets UI
                    // tests find this line.
                    Text(text = uiState.value.world?.run { "$name  /  $describeDate" }
                        ?: "CHRONICLE AI · 离线历史策略", modifier = Modifier.testTag("world-header"),
                        style=MaterialTheme.typography.labelSmall, color=MaterialTheme.colorScheme.secondary)
                }
                // This spinner tracks busy only and is separate from the full-screen one shown
                // while the state is not ready.
                if (uiState.value.busy) {
                    CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                }
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
            // The world is read once so that the button row and the body branch below see the same
            // value within one composition.
            val world = uiState.value.world
            if (world != null) {
                Row(Modifier.fillMaxWidth().padding(horizontal=16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The buttons only call into the view model, and any effect reaches the screen
                    // back through uiState.
                    Button(onClick={ viewModel.showOverview() }) {
                        Icon(imageVector=Icons.AutoMirrored.Outlined.MenuBook, contentDescription="")
                        Text("世界总览")
                    }
                    Button(onClick={ viewModel.advanceMonth() }) {
                        Icon(imageVector=Icons.Outlined.PlayArrow, contentDescription="")
                        Text("推进 1 月")
                    }
                    // weight(1f) gives the pause label whatever width the two buttons leave.
                    Text(text = if (uiState.value.paused) "时间已暂停" else "时间流动中",
                        modifier=Modifier.weight(1f), color=MaterialTheme.colorScheme.secondary,
                        style=MaterialTheme.typography.labelSmall)
                }
            }
            // The banner is hidden for an empty or whitespace-only message.
            if (uiState.value.message.isNotBlank()) {
                Surface(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.secondaryContainer) {
                    Text(uiState.value.message, Modifier.padding(horizontal=16.dp, vertical=8.dp))
                }
            }
            // Readiness is checked before the world, so a spinner alone shows until ready is true,
            // even if a world is already loaded.
            if (!uiState.value.ready) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else if (world == null) {
                // Starting only sets playerState to true, and the world appears later when uiState
                // changes.
                introScreen(onStart={ playerState.value = true })
            } else {
                // Each selected page keeps its own saved state.
                pager.SaveableStateProvider(pageIndexState.intValue) {
                    // A change to pageIndexState changes the provider key, so rememberSaveable
                    // values inside GameContent are restored per page, while the same state
                    // holders are passed for every page.
                    GameContent(world, viewModel, uiState, timeState, choicesState, playerState, counterState,
                        prefs, saveCallback, pageIndexState)
                }
            }
        }
    }
}
