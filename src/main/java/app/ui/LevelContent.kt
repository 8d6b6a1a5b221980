/*
 * Produces the text for a Compose button. kindId picks the label and how gameState is cast: 0 and
 * 1 expect a World, and any other value expects a BuildingSpec. idValue is a person id in the
 * first two cases and the current building level in the last.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.chronicle.model.BuildingSpec
import app.chronicle.model.World
import androidx.compose.foundation.layout.RowScope as ButtonScope

// 按钮文字：0 为释放人物，1 为交卸组织职务，其余为建筑升级。
class LevelContent(
    private val idValue: Int,
    private val kindId: Int,
    private val gameState: Any?) : Function3<ButtonScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: ButtonScope, p2: Composer, p3: Int) = (body as (Composer, Int) -> Unit)(p2, p3)

    private val body: @Composable () -> Unit = {
        when (kindId) {
            0 -> {
                val gameState = gameState as World
                Text(
                    "释放" + gameState.people.firstOrNull { person -> person.id == idValue }?.name +
                        "（无罪名判定）"
                )
            }
            1 -> {
                val gameState = gameState as World
                // first throws if no person has this id.
                val member = gameState.people.first { it.id == idValue }
                Text(
                    buildString {
                        append("交卸")
                        append(member.name)
                        append("的组织职务")
                    }
                )
            }
            else -> {
                val gameState = gameState as BuildingSpec
                // idValue is the current level, so a value of 2 shows as upgrading to level 3.
                Text("升级${gameState.name}至${idValue + 1}级")
            }
        }
    }
}
