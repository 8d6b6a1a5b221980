/*
 * Shows the academy level when to is 0; any other value shows an example-policy hint whose wording
 * depends on whether the world's setting is exactly 古代王朝.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.chronicle.model.World

@Composable
fun HintText(
    policy: World,
    to: Int,
) {
    when (to) {
        0 -> {
            Text("国家学院 · ${policy.academy.level}级")
        }

        else -> {
            Text(
                if (policy.setting == "古代王朝") {
                    "例如：兴修水渠、资助格物"
                } else {
                    "例如：兴修水渠、资助科研"
                },
            )
        }
    }
}
