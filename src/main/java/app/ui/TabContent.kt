/*
 * Draws a four-tab panel: a selection row bound to tabSelection, then the section for the chosen
 * label, built from the state and callbacks held in the constructor. A click writes tabSelection,
 * and reading it here makes the change recompose with the new section.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui.DisplayModePanel

class TabContent(
    val tabSelection: MutableState<String>,
    val viewModel: GameViewModel,
    val uiState: UiState,
    val archiveContent: Any,
    val archiveState: MutableIntState,
    val onArchive: () -> Unit,
    val archiveAction: Any,
    val historyAction: Any,
    val historyState: MutableState<app.chronicle.model.Entry?>,
    val themeIndex: Int,
    val onThemeChange: (Int) -> Unit,
    val fontSize: Float,
    val onFontSizeChange: (Float) -> Unit,
    val title: String,
) {

    @Composable
    fun invoke(scope: Any) {
        val tabs = listOf("存档", "史书", "模型", "设置")
        selectionRow(tabs, tabSelection.value) { tabSelection.value = it }
        // Any value other than the first three labels, including the fourth, falls through to the
        // reading-settings and about sections.
        when (tabSelection.value) {
            "存档" -> sectionCard("纪年存档", "自动保存 · 最多8个独立槽位") {
                SaveSlotsContent(uiState, archiveContent, archiveState, viewModel, onArchive, archiveAction, historyAction)()
            }
            "史书" -> sectionCard("史官档案", "每页5项，点开查看剧情与结算账簿") {
                // The 5 is the page size, matching the five items per page named in the subtitle.
                HistoryPanelContent(uiState, viewModel, historyState, 5)()
            }
            "模型" -> DisplayModePanel.modelPanel(viewModel)
            else -> {
                sectionCard("阅读与主题") {
                    ReadingSettingsContent(themeIndex, onThemeChange, fontSize, onFontSizeChange)()
                }
                collapsibleSection("关于山河纪年") {
                    TextContent(title, 3)()
                }
            }
        }
    }
}
