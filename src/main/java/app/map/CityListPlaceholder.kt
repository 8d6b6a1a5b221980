/*
 * The list of a region's towns a place picker shows (LocationPickerContent): each town with its
 * rank and official and a button with the picker's label; choosing a town hands its index in
 * world.towns to onPick. Before the towns are registered the list says so.
 */
package app.map

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chronicle.model.CityRules
import app.chronicle.model.World

@Composable
fun CityListPlaceholder(world: World, regionIndex: Int, onPick: (Int) -> Unit, actionLabel: String) {
    Column {
        val region = world.regions.getOrNull(regionIndex)
        Text(region?.name ?: "未选地区", style = MaterialTheme.typography.titleSmall)
        val towns = world.towns.withIndex().filter { it.value.region == regionIndex }
        if (towns.isEmpty()) Text("此地区尚无登记城邑。")
        towns.forEach { (index, town) ->
            Row {
                Column(Modifier.weight(1f)) {
                    Text("${town.name} · ${CityRules.regionTitle(town)}")
                    Text("地方官${CityRules.localOfficial(world, town)?.name ?: "暂缺"} · 民心${town.morale}", style = MaterialTheme.typography.bodySmall)
                }
                TextButton(onClick = { onPick(index) }) { Text(actionLabel) }
            }
        }
    }
}
